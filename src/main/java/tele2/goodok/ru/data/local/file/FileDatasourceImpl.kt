/*
 * Ensures a directory exists on disk and reports the result as a Completable. The blocking
 * check-and-create runs lazily inside Single.fromCallable on each subscription, and a false result
 * becomes an error.
 */
package tele2.goodok.ru.data.local.file

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import tele2.goodok.ru.domain.exception.AppException

class FileDatasourceImpl : FileDatasource {

    override fun createFolder(folder: File): Completable {
        return Single.fromCallable {
            createFolderIfNeed(folder)
        }
            .doOnSuccess {
                // Throwing inside doOnSuccess turns the Completable into an AppException error.
                if (!it) {
                    throw AppException("not_enough_memory")
                }
            }
            .ignoreElement()
    }

    private fun createFolderIfNeed(folder: File): Boolean {
        // mkdir creates only the last path segment, so a missing parent directory also returns
        // false and leads to the not_enough_memory error.
        return if (!folder.exists()) {
            val wasSuccessful = folder.mkdir()
            wasSuccessful
        } else {
            true
        }
    }
}
