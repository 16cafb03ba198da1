/*
 * Declares the commands a player presenter sends to its screen: building the melody list and
 * current melody, playback state and progress, opening the set, purchase and authorization
 * screens, and permission, error and success dialogs. Each method's Moxy strategy annotation
 * decides whether a call is kept for a screen that attaches later.
 */
package tele2.goodok.ru.ui.activity.player

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.ui.base.BaseActivityView

interface PlayerView : BaseActivityView {
    /**
     * AddToEndSingle keeps only the newest call of this method queued, so a recreated screen gets
     * the latest list and position.
     */
    @AddToEndSingle
    fun setupList(melodies: List<MelodyMarketplaceWithImage>, currentMelodyPosition: Int)

    @AddToEndSingle
    fun setupMelody(melody: MelodyMarketplaceWithImage)

    @OneExecution
    fun onImageLoaded(melodyWithImage: MelodyMarketplaceWithImage)

    /**
     * Skip reaches only screens attached at call time; with none attached the call is dropped.
     */
    @Skip
    fun openSetSelection(isActiveRealtone: Boolean)

    @Skip
    fun openRingtoneSelector(ringtone: RingtoneLocalMelody)

    @OneExecution
    fun openContactSelector()

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showSuccessMessage(message: String)

    @Skip
    fun showErrorDialog(message: String)

    @OneExecution
    fun openGudokPlus(melody: MelodyMarketplace, isReverse: Boolean)

    @OneExecution
    fun openRbt(melody: MelodyMarketplace)

    @OneExecution
    fun openRft(melody: MelodyMarketplace)

    @OneExecution
    fun openAuthorization()

    @Skip
    fun showAccessStorageDialog(storageFirstTime: Boolean)

    @Skip
    fun showAccessContactDialog(contactsFirstTime: Boolean)

    @Skip
    fun showAccessStorageAndContactDialog(storageFirstTime: Boolean, contactsFirstTime: Boolean)

    @AddToEndSingle
    fun setPlayingState(isPlaying: Boolean)

    @AddToEndSingle
    fun setPlayProgress(progress: Float)
}
