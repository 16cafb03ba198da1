/*
 * Declares persisted app flags and counters: first start, the rating prompt and start count, a
 * record number, the saved ringer mode, status tutorial progress, the first permission request of
 * each kind, and ringtone migration. Reads emit single values, and writes are Completables.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface LocalSettingsRepository {
    fun isFirstStart(): Single<Boolean>

    fun markFirstStart(): Completable

    fun setRatingDone(): Completable

    fun isRatingNeeded(): Single<Boolean>

    fun incrementStartCount(): Completable

    fun getRecordNumber(): Single<Int>

    fun saveRingerMode(ringerMode: Int): Completable

    fun getRingerMode(): Single<Int>

    fun setIsStatusTutorial(isComplete: Boolean): Completable

    fun isStatusTutorialComplete(): Single<Boolean>

    fun isFirstRequestPermissionNotification(): Single<Boolean>
    fun isFirstRequestPermissionContact(): Single<Boolean>
    fun isFirstRequestPermissionStorage(): Single<Boolean>
    fun isFirstRequestPermissionMic(): Single<Boolean>

    // Завершена ли унификация рингтонов
    fun getRingtonesMigrated(): Single<Boolean>
    fun setRingtonesMigrated(): Completable
}
