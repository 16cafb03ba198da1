/*
 * Declares the screen's navigation and dialog commands; only openUpload(fileUri) is replayed once
 * to a late view, and the rest are dropped when no view is attached.
 */
package tele2.goodok.ru.ui.fragment.owngudok

import android.net.Uri
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseFragmentView

interface OwnGudokView : BaseFragmentView {

    @OneExecution
    fun openUpload(fileUri: Uri)

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun openRecord()

    @Skip
    fun openUpload()

    @Skip
    fun openAuthorization()
}
