/*
 * View contract for the auth screen; each method's Moxy strategy annotation decides whether a call
 * made while no view is attached is kept, replaced, run once later or dropped.
 */
package tele2.goodok.ru.ui.activity.auth

import android.content.Intent
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseActivityView

interface AuthView : BaseActivityView {
    @AddToEndSingle
    fun showProgressView()
    @AddToEndSingle
    fun showErrorView()
    @Skip
    fun openOldAuthorization()
    @OneExecution
    fun openAuthorization(intent: Intent)
}
