/*
 * Every method in LocalSettingsRepository is passed straight to a PreferencesDatasource, and its
 * Single or Completable is returned unchanged. The four first-request permission checks are the
 * exception. Each chains a second call onto the read, which stores false for the same flag, so the
 * read and the reset live in one stream the caller subscribes to. The class keeps no state of its
 * own, and all values live in the data source.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.ui.base.doOnSuccessCompletable

class LocalSettingsRepositoryImpl(private val preferencesDataSource: PreferencesDatasource) : LocalSettingsRepository {

    override fun getRingerMode(): Single<Int> {
        return preferencesDataSource.getRingerMode()
    }

    override fun saveRingerMode(ringerMode: Int): Completable {
        return preferencesDataSource.setRingerMode(ringerMode)
    }

    /**
     * The block given to doOnSuccessCompletable builds the write of false for the storage flag.
     * The write is created inside the block rather than eagerly, so it is tied to the read's
     * success rather than run when this method is called.
     */
    override fun isFirstRequestPermissionStorage(): Single<Boolean> {
        return preferencesDataSource.isFirstRequestPermissionStorage()
                .doOnSuccessCompletable { preferencesDataSource.setIsFirstRequestPermissionStorage(false) }
    }

    /**
     * Same read-then-store-false pattern as the storage check, applied to the contacts flag; the
     * mic and notification checks below repeat it for their own flags.
     */
    override fun isFirstRequestPermissionContact(): Single<Boolean> {
        return preferencesDataSource.isFirstRequestPermissionContact()
                .doOnSuccessCompletable { preferencesDataSource.setIsFirstRequestPermissionContact(false) }
    }

    override fun isFirstRequestPermissionMic(): Single<Boolean> {
        return preferencesDataSource.isFirstRequestPermissionMic()
                .doOnSuccessCompletable { preferencesDataSource.setIsFirstRequestPermissionMic(false) }
    }

    override fun isFirstRequestPermissionNotification(): Single<Boolean> {
        return preferencesDataSource.isFirstRequestPermissionNotification()
                .doOnSuccessCompletable { preferencesDataSource.setIsFirstRequestPermissionNotification(false) }
    }

    override fun isFirstStart(): Single<Boolean> {
        return preferencesDataSource.isFirstStart()
    }

    override fun incrementStartCount(): Completable {
        return preferencesDataSource.incrementStartCount()
    }

    override fun markFirstStart(): Completable {
        return preferencesDataSource.markFirstStart()
    }

    /**
     * The repository's rating terms map onto the data source's feedback terms. This check reads
     * the feedback-screen flag, and setRatingDone writes the feedback-done flag.
     */
    override fun isRatingNeeded(): Single<Boolean> {
        return preferencesDataSource.isFeedbackScreenNeeded()
    }

    override fun setRatingDone(): Completable {
        return preferencesDataSource.setPrefIsFeedbackDone()
    }

    override fun getRecordNumber(): Single<Int> {
        return preferencesDataSource.getRecordNumber()
    }

    override fun getRingtonesMigrated(): Single<Boolean> {
        return preferencesDataSource.getRingtonesMigrated()
    }

    /**
     * It takes no argument, so through this repository the migration flag can only be set, never
     * cleared.
     */
    override fun setRingtonesMigrated(): Completable {
        return preferencesDataSource.setRingtonesMigrated()
    }

    override fun isStatusTutorialComplete(): Single<Boolean> {
        return preferencesDataSource.isStatusTutorialComplete()
    }

    override fun setIsStatusTutorial(isComplete: Boolean): Completable {
        return preferencesDataSource.setIsStatusTutorial(isComplete)
    }
}
