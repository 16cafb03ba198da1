/*
 * Declares what the melody picker screen can be told to do; each annotation chooses whether Moxy
 * replays that call to a view attaching later.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import android.net.Uri
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.ui.base.BaseActivityView

interface ChooseMelodyView : BaseActivityView {

    @AddToEndSingle
    fun showMelodies(melodies: List<MelodyEntity>)

    @AddToEndSingle
    fun showEmptyView()

    @AddToEndSingle
    fun showEmptySearch()

    @Skip
    fun startUpload(title: String, uri: Uri)

    @Skip
    fun showAccessStorageDialog(firstTime: Boolean)

    @Skip
    fun showErrorDialog(message: String)

}
