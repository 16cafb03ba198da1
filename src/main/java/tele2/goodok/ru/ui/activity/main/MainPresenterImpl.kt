/*
 * Drives the main screen: on each resume it runs a one-time startup check, starts a region lookup
 * when no region is stored and reports the user's authorization to the view. Startup reads the
 * authorized, first-start and rating-needed flags, records the start, then branches. An authorized
 * user gets the gudok status and service state loaded; a guest gets a region lookup. Both branches
 * normally lead to handlePush. A successful region lookup reloads region data and reports
 * authorization again. The remaining handlers answer view events such as artist links, logout,
 * login and the rating dialog; a parsed ACCESS_DENIED error becomes the access-denied dialog.
 */
package tele2.goodok.ru.ui.activity.main

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import moxy.InjectViewState
import net.openid.appauth.AuthState
import tele2.goodok.ru.data.AuthStateManager
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.base.BaseView
import tele2.goodok.ru.ui.base.doOnSuccessCompletable
import tele2.goodok.ru.ui.util.UserServiceStateUtil
import java.io.IOException

@InjectViewState
class MainPresenterImpl(
    private val authStateManager: AuthStateManager,
    private val networkManager: NetworkManager,
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository,
    private val contentRepository: ContentRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    private val userServiceStateUtil: UserServiceStateUtil
) : AbstractMainPresenter(userProfileRepository, userContentRepository) {

    companion object {
        /**
         * Ratings strictly above this value send the user to the store page; anything else opens
         * feedback.
         */
        private const val RATING_BORDER = 3
    }

    /**
     * Set at the end of initialize, so later resumes skip the startup chain even if its async
     * result has not arrived yet.
     */
    private var initialized: Boolean = false

    override fun onResume() {
        super.onResume()

        if (!initialized) {
            initialize()
        }
        // These two run on every resume, including the first, so a new install may trigger
        // findRegion both here and from the guest branch of initialize.
        tryToFindRegion()
        checkAuthorization()
    }

    private fun initialize() {
        // Both increments run only after all three flags were read, so the flags reflect the state
        // before this start is recorded.
        val singleSource = Single.zip(
            userProfileRepository.isAuthorized(),
            localSettingsRepository.isFirstStart(),
            localSettingsRepository.isRatingNeeded(),
            { isAuthorized, isFirstStart, isRatingNeeded ->
                Triple(isAuthorized, isFirstStart, isRatingNeeded)
            }
        ).doOnSuccessCompletable { localSettingsRepository.incrementStartCount() }
            .doOnSuccessCompletable { localSettingsRepository.markFirstStart() }

        executeSingle(singleSource) { (isAuthorized, isFirstStart, isRatingNeeded) ->
            if (isAuthorized) {
                loadGudokStatus(isFirstStart, isRatingNeeded)
                loadServiceState()
            } else {
                findRegion()
                viewState.handlePush(isFirstStart, isRatingNeeded)
            }
            // The tutorial is shown on first start for guests and authorized users alike,
            // independent of the branch above.
            if (isFirstStart) {
                viewState.showTutorial(isRatingNeeded)
            }
        }

        initialized = true
    }

    private fun loadGudokStatus(isFirstStart: Boolean, feedbackScreenNeeded: Boolean) {
        startWhenResumed {
            executeCompletable(
                singleSource = userServiceStateUtil.getLoadGudokStatusCompletable(),
                onSuccess = {
                    onGudokStatusLoadedSuccess(isFirstStart, feedbackScreenNeeded)
                },
                onFailure = {
                    onGudokStatusLoadedFailed(isFirstStart, feedbackScreenNeeded, it)
                }
            )
        }
    }

    private fun onGudokStatusLoadedSuccess(isFirstStart: Boolean, feedbackScreenNeeded: Boolean) {
        viewState.handlePush(isFirstStart, feedbackScreenNeeded)
    }

    private fun onGudokStatusLoadedFailed(isFirstStart: Boolean, feedbackScreenNeeded: Boolean, error: Throwable) {
        // The parsed error is compared case-insensitively against the JSON-quoted code; any other
        // failure still falls through to handlePush.
        if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(error), true)) {
            viewState.showAccessDeniedDialog()

        } else {
            viewState.handlePush(isFirstStart, feedbackScreenNeeded)

        }
    }

    override fun loadArtist(artistId: String) {
        executeSingle(
            singleSource = getArtistSingle(artistId),
            onSuccess = { onArtistLoadedSuccess(it) },
            onFailure = { onArtistLoadFailed(it) }
        )
    }

    private fun getArtistSingle(artistId: String): Single<Artist> {
        // A non-numeric id makes toInt throw inside fromCallable, so it arrives as an onFailure
        // error rather than crashing the caller.
        return Single.fromCallable { artistId.toInt() }
            .flatMap { contentRepository.getArtistById(it) }
    }

    private fun onArtistLoadedSuccess(artist: Artist) {
        viewState.openArtist(artist)
    }

    private fun onArtistLoadFailed(error: Throwable) {
        // Errors other than ACCESS_DENIED, including a bad id, are dropped without any view
        // feedback.
        if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(error), true)) {
            viewState.showAccessDeniedDialog()

        }
    }

    override fun findRegion() {
        startWhenResumed {
            executeCompletable(
                singleSource = getLoadRegionCompletable(),
                onSuccess = { onRegionFoundSuccess() },
                onFailure = { onFindRegionFailed(it) }
            )
        }
    }

    private fun getLoadRegionCompletable(): Completable {
        // Offline, a stub region is created and the chain still fails with IOException, so
        // onRegionFoundSuccess and loadRegionData are not reached.
        return if (networkManager.isNetworkAvailable()) {
            userProfileRepository.getCurrentUserRegion().ignoreElement()
        } else {
            userProfileRepository.createStubRegion()
                .flatMapCompletable { Completable.error(IOException()) }
        }
    }

    private fun onRegionFoundSuccess() {
        loadRegionData()
    }

    private fun onFindRegionFailed(error: Throwable) {
        val errorText = parseErrorFromThrowable(error)
        if ("\"ACCESS_DENIED\"".equals(errorText, true)) {
            viewState.showAccessDeniedDialog()

        }
    }

    private fun loadRegionData() {
        startWhenResumed {
            // A failed region fetch falls back to the plain authorization check, so the view still
            // receives onRegionLoaded when only the region request fails.
            val singleSource = userProfileRepository.getCurrentUserRegion()
                .flatMap { userProfileRepository.isAuthorized() }
                .onErrorResumeNext {
                    userProfileRepository.isAuthorized()
                }
            executeSingle(
                singleSource = singleSource,
                onSuccess = { onRegionLoadedSuccess(it) }
            )
        }
    }

    private fun onRegionLoadedSuccess(isAuthorized: Boolean) {
        viewState.onRegionLoaded(isAuthorized)
    }

    private fun loadServiceState() {
        startWhenResumed {
            executeCompletable(
                singleSource = userServiceStateUtil.getLoadServiceStateCompletable()
            )
        }
    }

    private fun tryToFindRegion() {
        val singleSource = userProfileRepository.hasRegion()
            .map { !it }
        executeSingle(singleSource) {
            if (it) {
                findRegion()
            }
        }
    }

    private fun checkAuthorization() {
        executeSingle(
            singleSource = userProfileRepository.isAuthorized(),
            onSuccess = viewState::onRegionLoaded
        )
    }

    override fun performOpenMelodySettings() {
        executeSingle(userProfileRepository.isAuthorized()) { isAuthorized ->
            if (isAuthorized) {
                viewState.openMelodySettings()
            } else {
                viewState.openMain()
            }
        }
    }

    override fun onLogoutClicked() {
        executeSingle(
            singleSource = userProfileRepository.getUserMsisdn(),
            onSuccess = {
                viewState.showConfirmLogoutDialog(it)
            }
        )
    }

    override fun onLogoutAccepted() {
        startWhenResumed {
            // andThen runs the steps in order: auth state, then profile data, then user content; a
            // failure stops the later steps and skips onSuccess.
            val completable = Completable.fromRunnable {
                clearAuthState()
            }.andThen(userProfileRepository.clearUserData()).andThen(
                userContentRepository.clearUserData()
            )
            executeCompletable(
                singleSource = completable,
                onSuccess = {
                    viewState.onRegionLoaded(authorized = false)
                    findRegion()
                }
            )
        }
    }

    // Keeps the service configuration and client registration, drops everything else
    private fun clearAuthState() {
        val current = authStateManager.current
        // The service configuration must be present, or the !! throws before anything is replaced.
        val clearedState = AuthState(current.authorizationServiceConfiguration!!)
        if (current.lastRegistrationResponse != null) {
            clearedState.update(current.lastRegistrationResponse)
        }
        authStateManager.replace(clearedState)
    }

    override fun onPerformOpenMelodySettings() {
        viewState.onOpenMelodySettingsConfirmed()
    }

    override fun onRatingSelected(rating: Int) {
        // The rating is marked done before navigating; for example, a rating of 4 opens the store
        // and 3 opens feedback.
        executeCompletable(localSettingsRepository.setRatingDone()) {
            if (rating > RATING_BORDER) {
                viewState.openGooglePlay()
            } else {
                viewState.openFeedback()
            }
        }
    }

    override fun onLoginClicked() {
        // The same view object is used under both types, because openLogin and showNetworkAlert
        // are declared separately.
        val viewState = viewState as MainView
        val viewStateBase = viewState as BaseView
        if (networkManager.isNetworkAvailable()) {
            viewState.openLogin()
        } else {
            viewStateBase.showNetworkAlert()
        }
    }
}
