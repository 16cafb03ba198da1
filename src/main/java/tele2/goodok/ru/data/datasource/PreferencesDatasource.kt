/*
 * Reactive contract for values and flags the app keeps in storage. Reads return a Single, writes
 * return a Completable, and nothing runs until subscribed. Two Observable methods emit only Unit
 * as change signals, so subscribers learn the new state by calling the matching getters.
 */
package tele2.goodok.ru.data.datasource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface PreferencesDatasource {

    /**
     * Carries no value; a subscriber needs isAuthorized() to learn whether the state is now true
     * or false.
     */
    fun observeAuthChanges(): Observable<Unit>

    fun isFirstStart(): Single<Boolean>

    fun isAuthorized(): Single<Boolean>

    fun setIsAuthorized(isAuthorized: Boolean): Completable

    /**
     * Takes no argument, so through this interface the first-start flag can only be set, never
     * cleared.
     */
    fun markFirstStart(): Completable

    fun getRegion(): Single<String>

    fun saveRegion(value: String): Completable

    fun setIsGudokActive(isAuthorized: Boolean): Completable

    fun setIsStatusTutorial(isComplete: Boolean): Completable

    fun setIsGudokDayActive(isAuthorized: Boolean): Completable

    fun setIsFirstRequestPermissionStorage(value: Boolean): Completable

    fun isFirstRequestPermissionStorage(): Single<Boolean>

    fun setIsFirstRequestPermissionContact(value: Boolean): Completable

    fun isFirstRequestPermissionContact(): Single<Boolean>

    fun setIsFirstRequestPermissionMic(value: Boolean): Completable

    fun isFirstRequestPermissionMic(): Single<Boolean>

    fun setIsFirstRequestPermissionNotification(value: Boolean): Completable

    fun isFirstRequestPermissionNotification(): Single<Boolean>

    /**
     * Like markFirstStart, a one-way mark; getRingtonesMigrated reads it back.
     */
    fun setRingtonesMigrated(): Completable

    fun getRingtonesMigrated(): Single<Boolean>

    /**
     * Accepts null although getMSISDN emits a non-null String, since an RxJava Single cannot emit
     * null; implementations must map a stored null to some String or an error.
     */
    fun setMSISDN(msisdn: String?): Completable

    fun getMSISDN(): Single<String>

    fun setSMSCode(smsCode: String): Completable

    fun getSMSCode(): Single<String>

    fun incrementStartCount(): Completable

    fun getRecordNumber(): Single<Int>

    fun setSMSTimeStamp(smsJsonTimeStamp: String): Completable

    fun getSMSTimeStamp(): Single<String>

    fun setUSSDTimeStamp(ussdJsonTimeStamp: String): Completable

    fun getUSSDTimeStamp(): Single<String>

    fun isGudokActive(): Single<Boolean>

    fun setRequestId(requestId: String): Completable

    fun addToPreviousSearch(newString: String): Completable

    fun setPreMSISDN(msisdn: String): Completable

    /**
     * Returns a mutable ArrayList holding the entries stored by addToPreviousSearch.
     */
    fun getPreviousSearch(): Single<ArrayList<String>>

    fun getPreMSISDN(): Single<String>

    fun getRingerMode(): Single<Int>

    fun setRingerMode(ringerMode: Int): Completable

    fun isReverseActive(): Single<Boolean>

    fun isGudokPlusActive(): Single<Boolean>

    fun setReverseState(isActive: Boolean): Completable

    fun setGudokPlusState(isActive: Boolean): Completable

    fun setReverseRegionTag(tag: String): Completable

    /**
     * Like observeAuthChanges, emits only Unit and carries no status value itself.
     */
    fun observeRbtStatusChanged(): Observable<Unit>

    fun isStatusTutorialComplete(): Single<Boolean>

    /**
     * One-way mark with no argument; isFeedbackScreenNeeded is the read side that callers check.
     */
    fun setPrefIsFeedbackDone(): Completable

    fun isFeedbackScreenNeeded(): Single<Boolean>
}
