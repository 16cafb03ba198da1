package tele2.goodok.ru.ui.activity.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import moxy.ktx.MoxyKtxDelegate

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

import org.koin.android.ext.android.get

import tele2.goodok.ru.R
import tele2.goodok.ru.ui.activity.BaseMvpActivity
import tele2.goodok.ru.ui.activity.serviceconnect.ServiceConnectActivity

/**
 * Sign-in screen. It runs the AppAuth flow that the presenter drives, then hands its extras to
 * ServiceConnectActivity and passes that screen's result (200, 420 ...) back to the caller. A failed
 * sign-in shows the error panel and returns 420.
 */
class AuthActivity : BaseMvpActivity(), AuthView {

    override val presenter: AbstractAuthPresenter by MoxyKtxDelegate(mvpDelegate, AbstractAuthPresenter::class.java.name + ".presenter") {
        get<AbstractAuthPresenter>()
    }

    private lateinit var progressView: View
    private lateinit var errorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_CloseToolbar)
        setContentView(R.layout.activity_old_auth)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.label_login)

        progressView = findViewById(R.id.authorization_progress)
        errorView = findViewById(R.id.finish)
        errorView.findViewById<View>(R.id.ok).setOnClickListener { finish() }

        // The presenter outlives a recreated activity, so the flow is started only once.
        if (savedInstanceState == null) {
            presenter.startAuthorization()
        }
    }

    override fun showProgressView() {
        errorView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    override fun showErrorView() {
        setResult(RESULT_TECH_ERROR)
        progressView.visibility = View.GONE
        errorView.findViewById<TextView>(R.id.description).setText(R.string.auth_technical_error)
        errorView.visibility = View.VISIBLE
    }

    override fun openAuthorization(intent: Intent) {
        startActivityForResult(intent, REQUEST_AUTHORIZATION)
    }

    override fun openOldAuthorization() {
        startActivityForResult(ServiceConnectActivity.prepareAuthIntent(this, intent.extras), REQUEST_SERVICE_CONNECT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_AUTHORIZATION -> {
                val response = data?.let { AuthorizationResponse.fromIntent(it) }
                // A result carrying neither (the flow was closed without an answer) counts as
                // cancelled by the user.
                val exception = data?.let { AuthorizationException.fromIntent(it) }
                    ?: if (response == null) AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW else null
                presenter.onAuthorized(response, exception)
            }
            REQUEST_SERVICE_CONNECT -> {
                setResult(resultCode, data)
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {

        private const val REQUEST_AUTHORIZATION = 100
        private const val REQUEST_SERVICE_CONNECT = 101
        private const val RESULT_TECH_ERROR = 420

        /**
         * fromScreen is one of the ServiceConnectActivity.FROM_* codes; isNeedService asks for the
         * service to be connected when neither melody service is active.
         */
        @JvmStatic
        @JvmOverloads
        fun prepareAuthIntent(context: Context, fromScreen: Int, isGudok: Boolean, isNeedService: Boolean = false): Intent =
            prepareAuthIntent(context, fromScreen, isGudok, false, isNeedService)

        /**
         * isReverse asks for the reverse melody service to be connected after sign-in.
         */
        @JvmStatic
        fun prepareAuthIntent(context: Context, fromScreen: Int, isGudok: Boolean, isReverse: Boolean,
                              isNeedService: Boolean): Intent =
            Intent(context, AuthActivity::class.java)
                .putExtra(ServiceConnectActivity.FROM_SCREEN, fromScreen)
                .putExtra(ServiceConnectActivity.IS_GUDOK, isGudok)
                .putExtra(ServiceConnectActivity.IS_REVERSE_GUDOK, isReverse)
                .putExtra(ServiceConnectActivity.IS_NEED_SERVICE, isNeedService)
    }
}
