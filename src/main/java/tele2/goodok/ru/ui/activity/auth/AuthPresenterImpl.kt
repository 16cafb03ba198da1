/*
 * Runs an OpenID Connect authorization-code login through AppAuth in a Custom Tab, then resolves
 * the user's msisdn. When the stored AuthState is already authorized, startAuthorization goes
 * straight to loading the msisdn. Otherwise it fetches the issuer's discovery document, builds a
 * fresh AuthorizationService, request and tab intent, and asks the view to open them. The activity
 * passes the result to onAuthorized, which exchanges the code for tokens, and
 * handleCodeExchangeResponse stores those tokens and loads the msisdn. Every failure path reports
 * to Crashlytics and shows the error view.
 */
package tele2.goodok.ru.ui.activity.auth

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager

import androidx.browser.customtabs.CustomTabsIntent

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import moxy.InjectViewState

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder

import tele2.goodok.ru.data.AuthStateManager
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

@InjectViewState
class AuthPresenterImpl constructor(
    private val context: Context,
    private val stateManager: AuthStateManager,
    private val userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractAuthPresenter(userProfileRepository, userContentRepository) {

    companion object {

        private val URI_ISSUER = Uri.parse("https://sso.operator.example/auth/realms/customers")
        private val URI_REDIRECT = Uri.parse("example.app:/authorize")
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
        private const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
        private const val SCOPE = "openid phone"
    }

    /**
     * Set to true after the first call to startAuthorization.
     */
    private var initialized = false

    /**
     * One service is built per login attempt. It is null before the first attempt and after the
     * code exchange finishes or is rejected, and onAuthorized returns early while it is null.
     */
    private var authService: AuthorizationService? = null
    /**
     * Filled by createAuthRequest and warmUpBrowser, and cleared each time the service is
     * recreated, so a request from an earlier attempt is never reused.
     */
    private var authRequest: AuthorizationRequest? = null
    private var authIntent: CustomTabsIntent? = null

    /**
     * Waits until the view is resumed, then opens the old authorization screen only when the
     * repository reports the user as authorized. A false result does nothing.
     */
    override fun checkAuthorized() {
        startWhenResumed {
            executeSingle(userProfileRepository.isAuthorized(), onSuccess = { authorized ->
                if (authorized) {
                    viewState.openOldAuthorization()
                }
            })
        }
    }

    override fun startAuthorization() {
        viewState.showProgressView()
        // An authorized stored state skips the browser entirely, and only the msisdn still has to
        // be found.
        if (stateManager.getCurrent().isAuthorized) {
            loadMsisdn()
        } else { // auth requests are (re)initialized on every start
            performAuthorization()
        }
        initialized = true
    }

    private fun performAuthorization() {
        startWhenResumed {
            // The callback can deliver an exception together with a null config. The null check
            // below is what stops the flow, while the exception is only logged.
            AuthorizationServiceConfiguration.fetchFromIssuer(
                URI_ISSUER
            ) { serviceConfig: AuthorizationServiceConfiguration?, ex: AuthorizationException? ->
                if (ex != null) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                if (serviceConfig == null) {
                    FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                    viewState.showErrorView()
                    return@fetchFromIssuer
                }

                val initializationSingle =
                    Completable.fromAction { initializeAuthorization(serviceConfig) }

                // The non-null assertions depend on initializeAuthorization having set the
                // service, the request and the intent before it completed.
                executeCompletable(initializationSingle, onComplete = {
                    viewState.openAuthorization(
                        authService!!.getAuthorizationRequestIntent(authRequest!!, authIntent!!)
                    )
                }, onError = { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    viewState.showErrorView()
                })
            }
        }
    }

    /**
     * Order matters here: warmUpBrowser builds its intent from both the new service and the new
     * request.
     */
    private fun initializeAuthorization(config: AuthorizationServiceConfiguration) {
        recreateAuthorizationService()
        createAuthRequest(config)
        warmUpBrowser()
    }

    /**
     * The previous service is disposed before it is replaced.
     */
    private fun recreateAuthorizationService() {
        if (authService != null) {
            authService!!.dispose()
        }
        authService = createAuthorizationService()
        authRequest = null
        authIntent = null
    }

    private fun createAuthorizationService() = AuthorizationService(
        context,
        AppAuthConfiguration.Builder()
            .setBrowserMatcher(AnyBrowserMatcher.INSTANCE)
            .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
            .build()
    )

    private fun createAuthRequest(config: AuthorizationServiceConfiguration) {
        // Replacing the stored state with one that holds only the fresh config drops any earlier
        // tokens, so the later update calls start from a clean state.
        val newState = AuthState(config)
        stateManager.replace(newState)
        authRequest =
            AuthorizationRequest.Builder(config, CLIENT_ID, ResponseTypeValues.CODE, URI_REDIRECT)
                .setScope(SCOPE)
                .build()
    }

    private fun warmUpBrowser() {
        // Reset the SSO cookie before the login page is opened
        CookieManager.getInstance().setCookie("sso.operator.example", "")
        if (authService == null) {
            return
        }
        authRequest ?: return
        // The tab intent is prepared for this exact request URI, and performAuthorization combines
        // the two into the intent the view launches.
        authIntent = authService!!.createCustomTabsIntentBuilder(authRequest!!.toUri()).build()
    }

    override fun onAuthorized(response: AuthorizationResponse?, exception: AuthorizationException?) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
        stateManager.updateAfterAuthorization(response, exception)

        if (authService == null) {
            return
        }

        // The token exchange runs only when there is no exception and a code is present.
        // ClientSecretPost sends the client secret in the request body, and
        // handleCodeExchangeResponse receives the result.
        if (exception == null && response?.authorizationCode != null) {
            authService!!.performTokenRequest(
                response.createTokenExchangeRequest(),
                ClientSecretPost(CLIENT_SECRET),
                ::handleCodeExchangeResponse
            )
        } else {
            // When no code is exchanged, this attempt's service is released here, because
            // handleCodeExchangeResponse will not run to dispose of it.
            authService?.dispose()
            authService = null
            FirebaseCrashlytics.getInstance().log("handleCodeExchangeResponse $response")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            viewState.showErrorView()
        }
    }

    private fun handleCodeExchangeResponse(response: TokenResponse?, ex: AuthorizationException?) {
        // The service is disposed before the outcome is checked, so it is released on success as
        // well as on failure.
        authService?.dispose()
        authService = null
        if (ex != null) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        stateManager.updateAfterTokenResponse(response, ex)
        // The state counts as authorized only if updateAfterTokenResponse stored usable tokens
        // from this response.
        if (stateManager.getCurrent().isAuthorized) {
            loadMsisdn()
        } else {
            FirebaseCrashlytics.getInstance().log("handleCodeExchangeResponse $response")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            viewState.showErrorView()
        }
    }

    /**
     * A blank cached msisdn is turned into an error so it falls through to loadAuthInfo. For
     * example, a cached "" leads to the NullPointerException, then the network call, and its
     * msisdn is used. If loadAuthInfo also fails, the state is cleared and a new browser login
     * starts.
     */
    private fun loadMsisdn() {
        val msisdnSingle = userProfileRepository.getUserMsisdn()
            .flatMap {
                if (it.isBlank()) {
                    Single.error(NullPointerException())
                } else {
                    Single.just(it)
                }
            }
            .onErrorResumeNext { userProfileRepository.loadAuthInfo().map { it.msisdn } }
            .doOnError { clearState() }

        executeSingle(msisdnSingle,
            onSuccess = {
                viewState.openOldAuthorization()
            },
            onError = {
                performAuthorization()
            }
        )
    }

    /**
     * Keeps the discovery config and any registration response but drops the authorization and
     * token data. The current state must already hold a config, or the assertion throws.
     */
    private fun clearState() {
        val current = stateManager.getCurrent()
        val newState = AuthState(current.authorizationServiceConfiguration!!)
        if (current.lastRegistrationResponse != null) {
            newState.update(current.lastRegistrationResponse)
        }
        stateManager.replace(newState)
    }
}
