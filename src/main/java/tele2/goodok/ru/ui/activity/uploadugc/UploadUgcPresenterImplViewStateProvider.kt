/*
 * Moxy provider that gives the presenter a new UploadUgcView$$State, which records the commands
 * sent to the view.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

public class `UploadUgcPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> = `UploadUgcView$$State`()
}
