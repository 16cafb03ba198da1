/*
 * Declares the contract for making sure a folder exists, with the result reported as an Rx
 * Completable.
 */
package tele2.goodok.ru.data.local.file

import io.reactivex.rxjava3.core.Completable
import java.io.File

interface FileDatasource {

    fun createFolder(folder: File): Completable
}
