/*
 * Gives Moxy a new `UploadOldUgcView$$State` instance on each getViewState call.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `UploadOldUgcPresenterImpl$$ViewStateProvider`(
): ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> = `UploadOldUgcView$$State`()

}
