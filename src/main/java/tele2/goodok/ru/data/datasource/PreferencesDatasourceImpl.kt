/*
 * Keeps the app's settings and small bits of state in the shared preferences exposed by the Prefs
 * library. Each read is wrapped in a Single and each write in a Completable, so nothing touches
 * storage until a subscriber runs it, and it runs again on every subscription. Writes go through
 * private set overloads chosen by the value's type. A change listener registered at construction
 * turns writes to the authorization and gudok-active keys into Unit emissions on two
 * PublishSubjects. The class also keeps a launch counter that decides when feedback is due, a
 * self-advancing record number, and up to three recent searches packed into one delimited string.
 */
package tele2.goodok.ru.data.datasource

import android.content.SharedPreferences
import com.pixplicity.easyprefs.library.Prefs
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Building an instance registers its listener at once, so the subjects only fire for writes made
 * after construction.
 */
class PreferencesDatasourceImpl : PreferencesDatasource {

    companion object {
        private const val PREF_IS_FEEDBACK_DONE = "feedback_done"
        /**
         * Counts launches through incrementStartCount; isFeedbackScreenNeeded derives its schedule
         * from this value.
         */
        private const val PREF_START_COUNT = "start_count"

        private const val IS_FIRST_REQUEST_PERMISSION_CONTACT = "isFirstPermissionContactKey"
        private const val IS_FIRST_REQUEST_PERMISSION_STORAGE = "isFirstPermissionStorageKey"
        private const val IS_FIRST_REQUEST_PERMISSION_MIC = "isFirstPermissionMicKey"
        private const val IS_FIRST_REQUEST_PERMISSION_NOTIFICATION = "IS_FIRST_REQUEST_PERMISSION_NOTIFICATION"

        private const val PREF_STRING_RINGTONES_MIGRATED = "PREF_STRING_RINGTONES_MIGRATED"

        private const val ABONENT_RBT_VIDEO_TOKEN = "ABONENT_RBT_VIDEO_TOKEN"
        private const val PREF_RINGER_MODE = "pref_ringer_mode"
        private const val PREF_REVERSE = "pref_reverse"
        private const val PREF_GUDOK_PLUS = "pref_gudok_plus"
        private const val PREF_IS_FIRST_START = "region_is_first_start"
        private const val PREF_IS_AUTHORIZED = "is_authorized"
        private const val PREF_IS_GUDOK_ACTIVE = "is_gudok_active"
        private const val PREF_IS_GUDOK_DAY_ACTIVE = "is_gudok_day_active"
        private const val PREF_REGION = "PREF_REGION"
        private const val PREF_IS_STATUSES_TUTORIAL = "pref_is_statuses_tutorial"
        private const val PREF_RECORD_NUMBER = "PREF_RECORD_NUMBER"
        private const val PREF_STRING_TUTORIAL = "tutorial"
        private const val PREF_STRING_SWITCH = "strangeSwitchState"
        private const val KEY1 = "key1"
        private const val REQUEST_ID = "requestId"
        private const val PREF_SMS_TIMESTAMP = "sms_timestamp"
        private const val PREF_USSD_TIMESTAMP = "ussd_timestamp"
        private const val PREF_SMS_CODE = "sms_code"
        private const val PREF_MSISDN = "msisdn"
        private const val PREF_PREFOUND_MSISDN = "pre_msisdn"
        private const val PREF_PREVIOUS_SEARCH_REQUEST = "previous_search_request"
        private const val PREF_REVERSE_REGION_TAG = "pref_reverse_region_tag"
        /**
         * Joins recent-search entries into the single string under PREF_PREVIOUS_SEARCH_REQUEST.
         * getPreviousSearch splits on it, so a search text containing this sequence reads back as
         * several entries.
         */
        private const val DELIMITER = ";;delimiter;;"
    }

    /**
     * Both subjects carry only Unit, so a subscriber learns that a value changed and must read it
     * again through isAuthorized or isGudokActive.
     */
    private val authorizationSubject: Subject<Unit> = PublishSubject.create()
    private val rbtStatusSubject: Subject<Unit> = PublishSubject.create()

    /**
     * Receives every preference write but reacts to just two keys. A null preferences argument
     * skips both checks, and any other key is ignored.
     */
    private val prefsChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            sharedPreferences?.apply {
                if (key == PREF_IS_AUTHORIZED) {
                    authorizationSubject.onNext(Unit)
                } else if (key == PREF_IS_GUDOK_ACTIVE) {
                    rbtStatusSubject.onNext(Unit)
                }
            }
        }

    init {
        // Registration happens once per instance and is never undone within this class.
        Prefs.getPreferences().registerOnSharedPreferenceChangeListener(prefsChangeListener)
    }

    override fun saveRegion(value: String): Completable {
        // fromRunnable defers the write to subscription time, so building the Completable without
        // subscribing stores nothing.
        return Completable.fromRunnable { set(PREF_REGION, value) }
    }

    override fun getRegion(): Single<String> {
        return Single.fromCallable {
            // An empty string stands for a region that was never saved.
            Prefs.getString(PREF_REGION, "")
        }
    }

    override fun setIsFirstRequestPermissionContact(value: Boolean): Completable {
        return Completable.fromRunnable {
            set(IS_FIRST_REQUEST_PERMISSION_CONTACT, value)
        }
    }

    override fun setIsFirstRequestPermissionMic(value: Boolean): Completable {
        return Completable.fromRunnable {
            set(IS_FIRST_REQUEST_PERMISSION_MIC, value)
        }
    }

    override fun setIsFirstRequestPermissionStorage(value: Boolean): Completable {
        return Completable.fromRunnable {
            set(IS_FIRST_REQUEST_PERMISSION_STORAGE, value)
        }
    }

    override fun setIsFirstRequestPermissionNotification(value: Boolean): Completable {
        return Completable.fromRunnable {
            set(IS_FIRST_REQUEST_PERMISSION_NOTIFICATION, value)
        }
    }

    override fun isFirstRequestPermissionContact(): Single<Boolean> {
        // Defaults to true, so before any setIsFirstRequestPermission… call the matching check
        // reports a first request. The same default applies to the other three permission checks.
        return Single.fromCallable { Prefs.getBoolean(IS_FIRST_REQUEST_PERMISSION_CONTACT, true) }
    }

    override fun isFirstRequestPermissionMic(): Single<Boolean> {
        return Single.fromCallable { Prefs.getBoolean(IS_FIRST_REQUEST_PERMISSION_MIC, true) }
    }

    override fun isFirstRequestPermissionStorage(): Single<Boolean> {
        return Single.fromCallable { Prefs.getBoolean(IS_FIRST_REQUEST_PERMISSION_STORAGE, true) }
    }

    override fun isFirstRequestPermissionNotification(): Single<Boolean> {
        return Single.fromCallable { Prefs.getBoolean(IS_FIRST_REQUEST_PERMISSION_NOTIFICATION, true) }
    }

    override fun setRequestId(requestId: String): Completable {
        return Completable.fromRunnable {
            set(REQUEST_ID, requestId)
        }
    }

    override fun setReverseRegionTag(tag: String): Completable {
        return Completable.fromRunnable {
            set(PREF_REVERSE_REGION_TAG, tag)
        }
    }

    override fun markFirstStart(): Completable {
        return Completable.fromRunnable {
            set(PREF_IS_FIRST_START, false)
        }
    }

    override fun isFirstStart(): Single<Boolean> {
        // markFirstStart only ever writes false, so this returns true until that Completable has
        // been subscribed once.
        return Single.fromCallable { Prefs.getBoolean(PREF_IS_FIRST_START, true) }
    }

    override fun setIsAuthorized(isAuthorized: Boolean): Completable {
        return Completable.fromRunnable {
            set(PREF_IS_AUTHORIZED, isAuthorized)
        }
    }

    override fun isAuthorized(): Single<Boolean> {
        return Single.fromCallable {
            Prefs.getBoolean(PREF_IS_AUTHORIZED, false)
        }
    }

    /**
     * The value is stored under PREF_IS_GUDOK_ACTIVE, and the listener then emits on
     * rbtStatusSubject.
     */
    override fun setIsGudokActive(isAuthorized: Boolean): Completable {
        return Completable.fromRunnable {
            set(PREF_IS_GUDOK_ACTIVE, isAuthorized)
        }
    }

    override fun isGudokActive(): Single<Boolean> {
        return Single.fromCallable {
            Prefs.getBoolean(PREF_IS_GUDOK_ACTIVE, false)
        }
    }

    /**
     * The day-active key is not watched by the listener, so writing it emits nothing.
     */
    override fun setIsGudokDayActive(isAuthorized: Boolean): Completable {
        return Completable.fromRunnable {
            set(PREF_IS_GUDOK_DAY_ACTIVE, isAuthorized)
        }
    }

    override fun setSMSTimeStamp(smsJsonTimeStamp: String): Completable {
        return Completable.fromRunnable {
            set(PREF_SMS_TIMESTAMP, smsJsonTimeStamp)
        }
    }

    override fun getSMSTimeStamp(): Single<String> {
        return Single.fromCallable {
            Prefs.getString(PREF_SMS_TIMESTAMP, "")
        }
    }

    override fun setUSSDTimeStamp(ussdJsonTimeStamp: String): Completable {
        return Completable.fromRunnable {
            set(PREF_USSD_TIMESTAMP, ussdJsonTimeStamp)
        }
    }

    override fun getUSSDTimeStamp(): Single<String> {
        return Single.fromCallable {
            Prefs.getString(PREF_USSD_TIMESTAMP, "")
        }
    }

    override fun setSMSCode(smsCode: String): Completable {
        return Completable.fromRunnable {
            set(PREF_SMS_CODE, smsCode)
        }
    }

    override fun getSMSCode(): Single<String> {
        return Single.fromCallable {
            Prefs.getString(PREF_SMS_CODE, "")
        }
    }


    /**
     * A nullable value goes through the String? overload of set, so null can be stored here.
     */
    override fun setMSISDN(smsCode: String?): Completable {
        return Completable.fromRunnable {
            set(PREF_MSISDN, smsCode)
        }
    }

    override fun getMSISDN(): Single<String> {
        return Single.fromCallable {
            // The default is null. If nothing was saved, or null was saved, the callable returns
            // null, which RxJava delivers as an error rather than a value.
            Prefs.getString(PREF_MSISDN, null)
        }
    }

    override fun setPreMSISDN(msisdn: String): Completable {
        return Completable.fromRunnable {
            set(PREF_PREFOUND_MSISDN, msisdn)
        }
    }

    override fun getPreMSISDN(): Single<String> {
        return Single.fromCallable {
            Prefs.getString(PREF_PREFOUND_MSISDN, "")
        }
    }

    override fun setIsStatusTutorial(isComplete: Boolean): Completable {
        return Completable.fromRunnable { set(PREF_IS_STATUSES_TUTORIAL, isComplete) }
    }

    override fun isStatusTutorialComplete(): Single<Boolean> {
        return Single.fromCallable {
            Prefs.getBoolean(PREF_IS_STATUSES_TUTORIAL, false)
        }
    }

    override fun setRingerMode(ringerMode: Int): Completable {
        return Completable.fromRunnable { set(PREF_RINGER_MODE, ringerMode) }
    }

    override fun getRingerMode(): Single<Int> {
        return Single.fromCallable {
            // -1 marks a ringer mode that was never saved.
            Prefs.getInt(PREF_RINGER_MODE, -1)
        }
    }

    /**
     * Reads the count through getStartCount, writes count + 1 in doOnSuccess, and drops the value
     * with ignoreElement. For example, a stored 4 becomes 5.
     */
    override fun incrementStartCount(): Completable =
            getStartCount()
                    .doOnSuccess { Prefs.putInt(PREF_START_COUNT, it + 1) }
                    .ignoreElement()

    private fun getStartCount(): Single<Int> = Single.fromCallable { Prefs.getInt(PREF_START_COUNT, 0) }

    /**
     * Feedback is due on launch counts 5, 15, 25 and so on, as long as it has not been marked
     * done. For 0, (0 - 5) % 10 is -5 in Kotlin, which gives false. For 14 the remainder is 9,
     * also false.
     */
    override fun isFeedbackScreenNeeded(): Single<Boolean> =
            getStartCount().map { count ->
                (!isFeedbackDone() && (count == 5 || (count - 5) % 10 == 0))
            }

    /**
     * Read synchronously inside map, so it reflects the flag at the moment the Single runs.
     */
    private fun isFeedbackDone() = Prefs.getBoolean(PREF_IS_FEEDBACK_DONE, false)

    override fun setPrefIsFeedbackDone(): Completable =
            Completable.fromRunnable { set(PREF_IS_FEEDBACK_DONE, true) }


    /**
     * Entries are stored oldest first and newest last, with at most three kept.
     */
    override fun addToPreviousSearch(newString: String): Completable =
            Completable.fromRunnable {

                // An empty stored string splits into one empty piece, so the first search falls
                // through to the loop below.
                val previousNumbers = Prefs.getString(PREF_PREVIOUS_SEARCH_REQUEST, "").split(DELIMITER).toTypedArray()
                val builder = StringBuilder()

                // With three entries stored, a repeated search is moved to the end. Any other
                // search drops item1, the oldest, and goes last. For example, with a, b, c stored,
                // searching "a" gives b, c, a and searching "d" gives b, c, d.
                if (previousNumbers.size == 3) {
                    val item1 = previousNumbers[0]
                    val item2 = previousNumbers[1]
                    val item3 = previousNumbers[2]

                    when (newString) {
                        item1 -> builder.append(item2)
                                .append(DELIMITER)
                                .append(item3)
                                .append(DELIMITER)
                                .append(item1)
                                .append(DELIMITER)
                        item2 -> builder.append(item1)
                                .append(DELIMITER)
                                .append(item3)
                                .append(DELIMITER)
                                .append(item2)
                                .append(DELIMITER)
                        item3 -> builder.append(item1)
                                .append(DELIMITER)
                                .append(item2)
                                .append(DELIMITER)
                                .append(item3)
                                .append(DELIMITER)
                        else -> builder.append(item2)
                                .append(DELIMITER)
                                .append(item3)
                                .append(DELIMITER)
                                .append(newString)
                                .append(DELIMITER)
                    }
                } else {
                    // Skips the copy of newString already in the list and any empty pieces, then
                    // appends newString last. For example, a, b plus "a" becomes b, a.
                    for (previousNumber in previousNumbers) {
                        if (previousNumber != newString && previousNumber != "") {
                            builder.append(previousNumber)
                                    .append(DELIMITER)
                        }
                    }
                    // No trailing delimiter here, so removeSuffix below leaves this branch
                    // unchanged.
                    builder.append(newString)
                }
                // The three-entry branch ends in a DELIMITER, which would read back as a fourth piece
                set(PREF_PREVIOUS_SEARCH_REQUEST, builder.toString().removeSuffix(DELIMITER))
            }

    /**
     * Returns the newest entry first. For example, a stored a, b, c comes back as [c, b, a].
     */
    override fun getPreviousSearch(): Single<ArrayList<String>> =
            Single.fromCallable {
                val string = Prefs.getString(PREF_PREVIOUS_SEARCH_REQUEST, "")
                // The empty-string check matters because splitting "" would return one empty piece
                // instead of no entries.
                if (string == "") ArrayList()
                else {
                    val previousNumbers = string.split(DELIMITER).toTypedArray()
                    // More than three pieces means the stored string is not in the expected shape.
                    // In that case reading clears the stored value as a side effect and returns an
                    // empty list.
                    if (previousNumbers.size > 3) {
                        set(PREF_PREVIOUS_SEARCH_REQUEST, "")
                        return@fromCallable ArrayList<String>()
                    } else {
                        val resultList = ArrayList(previousNumbers.toList())
                        resultList.reverse()
                        return@fromCallable resultList
                    }
                }
            }

    override fun observeAuthChanges(): Observable<Unit> {
        // Handed out as-is with no replay, so late subscribers get no current state.
        return authorizationSubject
    }

    override fun observeRbtStatusChanged(): Observable<Unit> {
        return rbtStatusSubject
    }

    override fun isReverseActive(): Single<Boolean> {
        return Single.fromCallable {
            Prefs.getBoolean(PREF_REVERSE, false)
        }
    }

    override fun setReverseState(isActive: Boolean): Completable {
        return Completable.fromRunnable { set(PREF_REVERSE, isActive) }
    }

    override fun isGudokPlusActive(): Single<Boolean> {
        return Single.fromCallable {
            Prefs.getBoolean(PREF_GUDOK_PLUS, false)
        }
    }

    override fun setGudokPlusState(isActive: Boolean): Completable {
        return Completable.fromRunnable { set(PREF_GUDOK_PLUS, isActive) }
    }

    /**
     * The overload is chosen at compile time from the value's static type. The getter must use the
     * matching Prefs type, for example getInt for the ringer mode written as an Int.
     */
    private fun set(prefKey: String, value: String?) {
        Prefs.putString(prefKey, value)
    }

    private fun set(prefKey: String, value: Int) {
        Prefs.putInt(prefKey, value)
    }

    private fun set(prefKey: String, value: Long) {
        Prefs.putLong(prefKey, value)
    }

    private fun set(prefKey: String, value: Boolean) {
        Prefs.putBoolean(prefKey, value)
    }

    override fun setRingtonesMigrated(): Completable =
            Completable.fromRunnable {
                // Writes through Prefs directly, which does the same thing as set with a Boolean.
                Prefs.putBoolean(PREF_STRING_RINGTONES_MIGRATED, true)
            }

    override fun getRingtonesMigrated(): Single<Boolean> =
            Single.fromCallable {
                Prefs.getBoolean(PREF_STRING_RINGTONES_MIGRATED, false)
            }

    /**
     * Returns the stored number and saves the next one, so successive subscriptions get 0, 1, 2
     * and so on. Re-subscribing the same Single, for example on retry, uses up another number.
     */
    override fun getRecordNumber(): Single<Int> = Single.fromCallable {
        val number = Prefs.getInt(PREF_RECORD_NUMBER, 0)
        Prefs.putInt(PREF_RECORD_NUMBER, number + 1)
        number
    }
}
