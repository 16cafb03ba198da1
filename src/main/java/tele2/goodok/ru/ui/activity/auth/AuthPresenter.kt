/*
 * Presenter contract for the sign-in screen: start a browser login, take its result back from the
 * activity, and check for an existing session.
 */
package tele2.goodok.ru.ui.activity.auth

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface AuthPresenter : BaseActivityPresenter {

    fun startAuthorization()

    fun onAuthorized(response: AuthorizationResponse?, exception: AuthorizationException?)

    fun checkAuthorized()

}
