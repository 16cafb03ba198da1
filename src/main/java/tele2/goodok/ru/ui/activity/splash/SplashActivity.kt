/*
 * Shows the splash layout and carries out two navigation commands from its presenter: starting an
 * immediate in-app update through Play Core, or opening MainActivity after a three-second delay. A
 * cancelled update result closes the activity, and pending delayed navigation is dropped when the
 * activity is destroyed.
 */
package tele2.goodok.ru.ui.activity.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType

import moxy.ktx.MoxyKtxDelegate

import org.koin.android.ext.android.get

import tele2.goodok.ru.R
import tele2.goodok.ru.ui.activity.BaseMvpActivity
import tele2.goodok.ru.ui.activity.main.MainActivity

class SplashActivity: BaseMvpActivity(), SplashView {

    /**
     * Moxy keeps the presenter under this tag; the lambda that fetches it from Koin runs only when
     * no stored presenter exists.
     */
    override val presenter: AbstractSplashPresenter by MoxyKtxDelegate(mvpDelegate, AbstractSplashPresenter::class.java.name + ".presenter") {
         get<AbstractSplashPresenter>()
     }

   /**
    * Created on first use, which happens only when an update flow is started.
    */
   private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this);
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onDestroy() {
        // Drops the pending MainActivity launch so it cannot fire after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Waits 3000 ms before leaving; finish() then removes the splash from the back stack.
        mainHandler.postDelayed({
            startActivity(intent)
            finish()
        }, 3000)
    }

    companion object {
        private const val UPDATE_REQUEST_CODE = 101
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the update closes the splash instead of continuing; other result codes are
        // ignored here.
        if (requestCode == UPDATE_REQUEST_CODE){
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        }
    }


    override   fun openAppUpdate(info: AppUpdateInfo){
        // The IMMEDIATE type takes over the app until the update finishes; its result comes back
        // to onActivityResult with code 101.
        appUpdateManager.startUpdateFlowForResult(
            info,
            AppUpdateType.IMMEDIATE,
            this,
            UPDATE_REQUEST_CODE)
    }

    override fun openMain(){
        startMainActivity()
    }
}
