/*
 * Drives the about-service screen. On resume it fills the region text once, then checks
 * authorization, which sets up the region selector and, for authorized users, loads the service
 * status. Choosing a region reloads that region's text and daily fee, checks authorization again
 * and saves the tag. Results reach the view through viewState.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.entity.enums.RegionLocal
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.DailyFeeUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

class AboutServicePresenterImpl(
    private val dailyFeeUtil: DailyFeeUtil,
    private val userProfileRepository: UserProfileRepository,
    private val userServiceStateUtil: UserServiceStateUtil,
    private val preferencesDataSource: PreferencesDatasource
) : AbstractAboutServicePresenter() {

    /**
     * Set once the user's region text has been shown, so later resumes skip loading it again;
     * nothing here resets it.
     */
    private var textFilled = false

    override fun onResume() {
        super.onResume()
        checkFillText()
        checkAuthorizationAndRegionTag()
    }

    private fun checkAuthorizationAndRegionTag() {
        startWhenResumed {
            executeSingle(userProfileRepository
                .isAuthorized(), { authorized ->
                viewState.setupRegionSelector(!authorized)

                if (authorized) {
                    checkGudok()
                } else {
                    viewState.onGudokStatusReceived(false)
                }
            })
        }
    }

    private fun checkFillText() {
        if (textFilled) return

        // The flag is set only in the success callback, so a failed region load is tried again on
        // the next resume.
        executeSingle(userProfileRepository
            .getCurrentUserRegion(false)
            , { userRegion ->
            textFilled = true
            viewState.fillText(userRegion.regionService.isActiveGPlus, userRegion.code)

        })
    }

    override fun loadDailyFee(regionTag: String) {
        startWhenResumed {
            // Zips the fee and the region info so the view is updated once with both; an error
            // from either source fails the zipped Single.
            executeSingle(Single
                .zip(dailyFeeUtil.getDailyFeeSingle(regionTag)
                , userProfileRepository.getRegionInfo(regionTag)
                , BiFunction { dailyFeeV2, regionInfo ->
                    Pair(dailyFeeV2, regionInfo)
                })
                , { (dailyFeeV2, regionInfo) -> viewState.updateDailyFee(dailyFeeV2, regionInfo.regionService.isActiveGPlus) })
        }
    }

    private fun loadRegionData(code: String) {
        startWhenResumed {
            executeSingle(userProfileRepository.getRegionInfo(code), { userRegion ->
                viewState.fillText(userRegion.regionService.isActiveGPlus, userRegion.code)
            })
        }
    }

    override fun onRegionSelected(regionLocal: RegionLocal) {
        // Each load gets the chosen tag directly, so none of them reads it back from preferences.
        this.loadRegionData(regionLocal.tag)
        this.loadDailyFee(regionLocal.tag)
        checkAuthorizationAndRegionTag()
        saveRegion(regionLocal.tag)
    }

    /**
     * сохранить регион
     */
    private fun saveRegion(regionLocal: String) {
        startWhenResumed {
            executeCompletable(preferencesDataSource
                .saveRegion(regionLocal))
        }
    }

    internal fun checkGudok() {
        startWhenResumed {
            // andThen reads the stored active flag only after the status refresh completes; a
            // refresh error skips the read.
            executeSingle(userServiceStateUtil.getLoadGudokStatusCompletable()
                .andThen(preferencesDataSource.isGudokActive())
                , viewState::onGudokStatusReceived
                , {
                    viewState.onGudokStatusReceived(false)
                    // Any failure reports the service as inactive; the dialog appears only when
                    // the parsed error equals ACCESS_DENIED wrapped in double quotes, ignoring
                    // case.
                    if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true)) {
                        viewState.showAccessDeniedDialog()
                    }
                })
        }
    }
}
