/*
 * Adds two splash navigation commands; OneExecution makes Moxy deliver each once instead of
 * replaying it on view reattach.
 */
package tele2.goodok.ru.ui.activity.splash

import com.google.android.play.core.appupdate.AppUpdateInfo
import moxy.viewstate.strategy.alias.OneExecution
import tele2.goodok.ru.ui.base.BaseActivityView

interface SplashView : BaseActivityView {

    @OneExecution
    fun openAppUpdate(info: AppUpdateInfo)

    @OneExecution
    fun openMain()
}
