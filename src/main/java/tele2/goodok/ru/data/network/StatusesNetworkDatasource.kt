/*
 * Declares the network calls for statuses: fetching the user's list and the default list, reading
 * and setting a language id, activating, deactivating and removing a status, creating or editing
 * one, and finding a marketplace melody id.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import tele2.goodok.ru.data.entity.Status

interface StatusesNetworkDatasource {

    fun getStatuses(): Single<List<Status>>
    fun getDefaultStatuses(): Single<List<Status>>

    fun setUserLanguage(langId: Int): Completable
    fun getUserLanguage(): Single<Int>


    fun activateStatus(statusId: Int): Completable
    fun deactivateStatus(): Completable
    fun removeStatus(statusId: Long): Completable

    //Функции для создания или изменения статуса
    fun submitStatus(
        title: String,
        ringerMode: Status.RingerMode,
        imageId: Int,
        text: String,
        smsActive: Boolean,
        file: File
    ): Single<Int>

    /**
     * Editing takes no file and only signals completion, whereas submitStatus uploads a file and
     * emits an Int.
     */
    fun updateStatus(
        statusId: Long,
        title: String,
        ringerMode: Status.RingerMode,
        imageId: Int,
        text: String,
        smsActive: Boolean
    ): Completable

    fun getMelodyMarketplaceId(msisdn: String, statusId: Long): Single<Long>
}
