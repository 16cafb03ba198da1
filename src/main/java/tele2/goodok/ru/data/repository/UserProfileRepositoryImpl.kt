/*
 * Keeps the subscriber's login, number and service flags in preferences, and gets service
 * statuses, regions and melodies from three network datasources. Most status getters take a
 * refresh flag. With it they query the network and chain a write of the answer back to
 * preferences; without it they read the cached flag. Activation calls chain the matching flag
 * write after the network call. Region lookups go through the in-memory RegionManager first, then
 * the network, and end on a hardcoded stub region. The auth and service observers re-read
 * preferences on every auth-change emission.
 */
package tele2.goodok.ru.data.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function4
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import tele2.goodok.ru.RegionChanged
import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.entity.AuthInfo
import tele2.goodok.ru.data.entity.Constants
import tele2.goodok.ru.data.entity.Region
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.network.RadioNetworkDatasource
import tele2.goodok.ru.data.network.RbtNetworkDatasource
import tele2.goodok.ru.data.network.StatusesNetworkDatasource
import tele2.goodok.ru.ui.base.doOnSuccessCompletable

/**
 * Context is used only to read the app's package info for feedback; every other member delegates
 * to the datasources, preferences or RegionManager.
 */
class UserProfileRepositoryImpl(
    private val context: Context,
    private val rbtNetworkDatasource: RbtNetworkDatasource,
    private val radioNetworkDatasource: RadioNetworkDatasource,
    private val statusesNetworkDatasource: StatusesNetworkDatasource,
    private val preferencesDataSource: PreferencesDatasource,
    private val regionManager: RegionManager,
) : UserProfileRepository {

    companion object {
        /**
         * Holds the literal quotes because raw status strings are compared with equals ignoring
         * case: "\"ACTIVE\"" matches, while a bare active does not.
         */
        private const val ACTIVE: String = "\"active\""
        /**
         * Quoted like a network answer so getPlatform can strip both ends the same way, giving
         * RT_BERCUT_GENERIC_FREE, the platform also set on the stub region.
         */
        private const val DEFAULT_PLATFORM: String = "\"RT_BERCUT_GENERIC_FREE\""
    }

    /**
     * The number is written before the authorized flag, so once the flag reads true the MSISDN is
     * already stored, which getAuthorizedWithMsisdn expects.
     */
    override fun loadAuthInfo(): Single<AuthInfo> {
        return rbtNetworkDatasource.getAuthInfo()
            .doOnSuccessCompletable { preferencesDataSource.setMSISDN(it.msisdn) }
            .doOnSuccessCompletable { preferencesDataSource.setIsAuthorized(true) }
    }

    override fun isAuthorized(): Single<Boolean> {
        return preferencesDataSource.isAuthorized()
    }

    override fun getUserMsisdn(): Single<String> {
        return preferencesDataSource.getMSISDN()
    }

    /**
     * Reads the MSISDN only when authorized; otherwise it emits (false, null) without touching the
     * stored number.
     */
    override fun getAuthorizedWithMsisdn(): Single<Pair<Boolean, String?>> {
        return isAuthorized()
            .flatMap { authorized ->
                if (authorized) {
                    preferencesDataSource.getMSISDN()
                        .map { msisdn -> true to msisdn }
                } else {
                    Single.just(false to null)
                }
            }
    }

    override fun getRbtStatus(
        msisdn: String,
        refresh: Boolean,
    ): Single<Boolean> {
        // With refresh, the network status is fetched and, for the user's own number, written to
        // preferences (another subscriber's, looked up to copy melodies, is not). Without it, only
        // the cached flag is read.
        return if (refresh) {
            rbtNetworkDatasource.getGudokStatus(msisdn)
                .map { it.equals(ACTIVE, ignoreCase = true) }
                .doOnSuccessCompletable { active ->
                    preferencesDataSource.getMSISDN().onErrorReturnItem("").flatMapCompletable {
                        if (it == msisdn) preferencesDataSource.setIsGudokActive(active) else Completable.complete()
                    }
                }
        } else {
            preferencesDataSource.isGudokActive()
        }
    }

    override fun activateRbtService(msisdn: String): Completable {
        // The cached flag is set to true only after the network activation completes; a network
        // error skips the write.
        return rbtNetworkDatasource.activateRbtService(msisdn)
            .andThen(preferencesDataSource.setIsGudokActive(true))
    }

    override fun isRftAvailable(msisdn: String): Single<Boolean> {
        // Never forces a refresh, so it answers from the RegionManager region when one is held and
        // goes to the network only when none is.
        return getUserRegion(msisdn, false).map { it.regionService.isActiveRevers2 }
    }

    override fun getRftStatus(
        msisdn: String,
        refresh: Boolean,
    ): Single<Boolean> {
        return if (refresh) {
            // Unlike getRbtStatus, the refreshed result is cached for whatever msisdn is passed,
            // without comparing it to the stored number.
            rbtNetworkDatasource.getRftStatus(msisdn)
                .map { it.equals(ACTIVE, ignoreCase = true) }
                .doOnSuccessCompletable(preferencesDataSource::setReverseState)
        } else {
            preferencesDataSource.isReverseActive()
        }
    }

    override fun activateRftService(msisdn: String): Completable {
        return rbtNetworkDatasource.activateRftService(msisdn)
            .andThen(preferencesDataSource.setReverseState(true))
    }

    override fun isPlusAvailable(msisdn: String): Single<Boolean> {
        return getUserRegion(msisdn, false).map { it.regionService.isActiveGPlus }
    }

    override fun getPlusStatus(
        msisdn: String,
        refresh: Boolean,
    ): Single<Boolean> {
        return if (refresh) {
            // Also caches the refreshed plus state for any msisdn passed in.
            rbtNetworkDatasource.getGudokPlusStatus(msisdn)
                .map { it.equals(ACTIVE, ignoreCase = true) }
                .doOnSuccessCompletable { preferencesDataSource.setGudokPlusState(it) }
        } else {
            preferencesDataSource.isGudokPlusActive()
        }
    }

    override fun activatePlusService(
        msisdn: String,
        notifyRequired: Boolean,
    ): Completable {
        return rbtNetworkDatasource.activateGudokPlusService(msisdn, notifyRequired)
            .andThen(preferencesDataSource.setGudokPlusState(true))
    }

    override fun getRadioStatus(msisdn: String): Single<Boolean> {
        // Radio state is always read from the network and is neither cached here nor written on
        // activation.
        return radioNetworkDatasource.getRadioServiceState(msisdn)
            .map { it.equals(ACTIVE, ignoreCase = true) }
    }

    override fun activateRadioService(msisdn: String): Completable {
        return radioNetworkDatasource.activateRadioService(msisdn)
    }

    override fun getServiceState(): Single<ServiceState> {
        // The three preference flags and RegionManager's plus availability are combined into one
        // ServiceState; fromCallable reads RegionManager only at subscription, and an error from
        // any source fails the whole zip.
        return Single.zip(
            preferencesDataSource.isGudokActive(),
            preferencesDataSource.isReverseActive(),
            preferencesDataSource.isGudokPlusActive(),
            Single.fromCallable { regionManager.isGudokPlusActive() },
            Function4 { isActive, hasRft, isActivePlus, hasGudokPlus ->
                ServiceState(
                    isActive,
                    hasRft,
                    isActivePlus,
                    hasGudokPlus,
                )
            },
        )
    }

    override fun hasRegion(): Single<Boolean> {
        return Single.fromCallable { regionManager.region != null }
    }

    override fun getRegionInfo(code: String) = rbtNetworkDatasource.getRegionInfo(code)

    /**
     * The stub is stored in RegionManager, so later getLocalUserRegion calls find it and skip the
     * network.
     */
    override fun createStubRegion(): Single<Region> {
        return Single.fromCallable { makeStubRegion() }
            .doOnSuccess { regionManager.region = it }
    }

    private fun makeStubRegion(): Region {
        return Region().apply {
            code = "MO"
            dailyFee = "5 рублей"
            platform = "RT_BERCUT_GENERIC_FREE"
            title = "Москва и Московская область"
            regionService =
                Region.RegionService().apply {
                    isActiveGDay = true
                    isActiveGNight = true
                    isActiveGPlus = true
                    isActiveRevers2 = true
                }
        }
    }

    /**
     * A stored region code such as MO is fetched from the network and put in RegionManager,
     * without the tag write or RegionChanged event. An empty code falls back to the in-memory
     * region, then to the start region.
     */
    private fun getRegionForUnauthorized() =
        preferencesDataSource.getRegion()
            .flatMap { region ->
                if (region != "") {
                    rbtNetworkDatasource.getRegionInfo(region)
                        .doOnSuccess { regionManager.region = it }
                } else {
                    getLocalUserRegion().switchIfEmpty(getStartRegion())
                }
            }

    private fun getStartRegion(): Single<Region> {
        // Saves the region code as the reverse tag before storing the region; unlike
        // getRemoteRegion it posts no RegionChanged event.
        return rbtNetworkDatasource.getStartRegion()
            .doOnSuccessCompletable { preferencesDataSource.setReverseRegionTag(it.code) }
            .doOnSuccess { regionManager.region = it }
    }

    override fun getUserRegion(
        msisdn: String,
        refresh: Boolean,
    ): Single<Region> {
        return if (refresh) {
            getRemoteRegion(msisdn)
        } else {
            // The remote Single is subscribed only when the Maybe completes empty, that is when
            // RegionManager holds no region.
            getLocalUserRegion().switchIfEmpty(getRemoteRegion(msisdn))
        }
    }

    override fun getCurrentUserRegion(refresh: Boolean): Single<Region> {
        return isAuthorized()
            .flatMap { authorized ->
                if (authorized) {
                    getUserMsisdn().flatMap { msisdn ->
                        getUserRegion(msisdn, refresh)
                    }
                } else {
                    getRegionForUnauthorized()
                }.onErrorResumeNext { createStubRegion() }
            }
    }

    private fun getLocalUserRegion(): Maybe<Region> {
        // Deferred so regionManager.region is read at subscription; a region stored by an earlier
        // step of the same chain is seen.
        return Maybe.defer {
            val region = regionManager.region
            if (region == null) Maybe.empty() else Maybe.just(region)
        }
    }

    /**
     * Steps run in order: the tag is written, then RegionManager is updated, and only then is
     * RegionChanged posted on the default EventBus, so listeners re-reading the manager get the
     * new region.
     */
    private fun getRemoteRegion(msisdn: String): Single<Region> {
        return rbtNetworkDatasource.getRegion(msisdn)
            .doOnSuccessCompletable { preferencesDataSource.setReverseRegionTag(it.code) }
            .doOnSuccess {
                regionManager.region = it
                EventBus.getDefault().post(RegionChanged())
            }
    }

    override fun getDailyFee(regionCode: String): Single<Float> {
        // The fee of the region asked for, which may differ from the one RegionManager holds.
        return rbtNetworkDatasource.getRegionInfo(regionCode)
            .map { it.dailyFee }
            .map { RegionManager.parseDailyFee(it) }
    }

    override fun getUserMelodies(msisdn: String) = rbtNetworkDatasource.getGudokMelodies(msisdn)

    override fun hasGudokDay(
        msisdn: String,
        gudokDayId: Long,
    ): Single<Boolean> {
        return getUserMelodies(msisdn)
            .map {
                // Both conditions must hold for the same melody; the type is compared to the enum
                // name ignoring case, so "gudok_day" with the right id counts.
                it.any { melody ->
                    GudokMelodyType.GUDOK_DAY.name.equals(melody.type, ignoreCase = true) &&
                        melody.id == gudokDayId
                }
            }
    }

    override fun activateGudokDay(
        msisdn: String,
        gudokDayId: Long,
        isRft: Boolean,
    ): Completable {
        // The day flag is set only after the subscription call completes.
        return rbtNetworkDatasource.subscribeGudokDay(msisdn, gudokDayId, isRft)
            .andThen(preferencesDataSource.setIsGudokDayActive(true))
    }

    override fun getNightGudokStatus(msisdn: String): Single<Boolean> {
        return rbtNetworkDatasource.getGudokMelodies(msisdn)
            .map {
                // Only the melody id is checked against the constant; the melody type is ignored.
                it.any { melody ->
                    Constants.Hardcode.GUDOK_MELODY_ID == melody.id
                }
            }
    }

    override fun activateNightGudokService(msisdn: String): Completable {
        return rbtNetworkDatasource.activateNightGudok(msisdn)
    }

    override fun getPlatform(): Single<String> {
        // Every value reaching the final map must be wrapped in quotes: "\"RT_X\"" has lastIndex
        // 5, and substring(1, 5) gives RT_X. A network failure falls back to the default only on
        // the authorized branch.
        return isAuthorized()
            .flatMap { isAuthorized ->
                if (isAuthorized) {
                    getUserMsisdn().flatMap(rbtNetworkDatasource::getPlatform)
                        .onErrorReturn { DEFAULT_PLATFORM }
                } else {
                    Single.just(DEFAULT_PLATFORM)
                }
            // strip the surrounding quotes
            }.map { it.substring(1, it.lastIndex) }
    }

    override fun changeVoice(voiceId: Int) = statusesNetworkDatasource.setUserLanguage(voiceId)

    override fun getCurrentVoice(): Single<Int> = statusesNetworkDatasource.getUserLanguage()

    override fun sendFeedback(
        email: String,
        phone: String,
        feedback: String,
        images: List<Uri>,
    ): Completable {
        // Device info is built at subscription; if getPackageInfo throws, the Completable errors
        // and no feedback is sent.
        return Single.fromCallable { createDeviceInfo() }
            .flatMapCompletable { deviceInfo ->
                rbtNetworkDatasource.sendFeedback(phone, email, feedback, deviceInfo, images)
            }
    }

    private fun createDeviceInfo(): String {
        // Produces three newline-separated lines: the SDK level, the manufacturer with the model,
        // and the app versionName.
        return context.run {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            "SDK Version: ${Build.VERSION.SDK_INT}\n" +
                "DEVICE: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
                "Build version: ${packageInfo.versionName}"
        }
    }

    override fun clearUserData(): Completable {
        // Writes run one after another, so a failing write stops the rest. RegionManager's region
        // and the reverse region tag are left as they are.
        return preferencesDataSource.setRequestId("")
            .andThen(preferencesDataSource.setIsAuthorized(false))
            .andThen(preferencesDataSource.setMSISDN(null))
            .andThen(preferencesDataSource.setIsGudokActive(false))
            .andThen(preferencesDataSource.setIsGudokDayActive(false))
            .andThen(preferencesDataSource.setGudokPlusState(false))
            .andThen(preferencesDataSource.setReverseState(false))
            .andThen(preferencesDataSource.setPreMSISDN(""))
    }

    override fun observeAuthState(): Observable<Boolean> {
        // startWithItem gives each subscriber one immediate read, then another read for every
        // auth-change emission.
        return preferencesDataSource.observeAuthChanges()
            .startWithItem(Unit)
            .flatMapSingle {
                isAuthorized()
            }
    }

    override fun observeRbtServiceState(): Observable<Boolean> {
        // Re-reads the cached RBT flag only when the auth stream emits, plus once at subscription,
        // not on every flag write.
        return preferencesDataSource.observeAuthChanges()
            .startWithItem(Unit)
            .flatMapSingle {
                preferencesDataSource.isGudokActive()
            }
    }
}
