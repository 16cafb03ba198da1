/*
 * Drives a screen that sets up a marketplace melody: it activates Gudok, buys the melody and
 * reports the outcome to the view. checkGudokStatusAndActivateGudok waits until the view is
 * resumed, runs the activation Completable, and starts the purchase only if activation succeeds. A
 * purchase that fails as already present falls back to adding the melody to the RBT playlist.
 * Failures end in an access-denied dialog or a generic error dialog. The melody stored by
 * initializeValues is shared by the premium check and the playlist fallback, so it must be set
 * first.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import io.reactivex.rxjava3.core.Completable

import moxy.InjectViewState

import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.BuyMelodyUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.utils.TextUtils
import tele2.goodok.ru.data.entity.Constants

@InjectViewState
class SetupRBTMelodyPresenterImpl(
        private val gudokActivateUtil: GudokActivateUtil,
        private val buyMelodyUtil: BuyMelodyUtil,
        private val contentImageRepository: ContentImageRepository,
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository
) : AbstractSetupRBTMelodyPresenter(userProfileRepository, userContentRepository) {

    /**
     * Stays null until initializeValues runs; isPremium and addMelodyToRbtPlaylist dereference it
     * with !! and throw if it is still null.
     */
    private var melodyMarketplace: MelodyMarketplace? = null

    override fun initializeValues(_melodyMarketplace: MelodyMarketplace?) {
        this.melodyMarketplace = _melodyMarketplace
    }

    override fun checkGudokStatusAndActivateGudok(melody: MelodyMarketplace) {
        startWhenResumed {
            executeCompletable(gudokActivateUtil.getActivateGudokCompletable(),
                    { buyMelody(melody) },
                    { onGudokActivationFailed(it) }
            )
        }
    }

    private fun onGudokActivationFailed(t: Throwable) {
        // The parsed error keeps its JSON quotes, so the literal includes them; any other text,
        // including null, gives the generic dialog.
        if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(t), "\"ACCESS_DENIED\"")) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog()
        }
    }

    private fun buyMelody(melody: MelodyMarketplace) {
        viewState.showProgress()

        // A melody that is already owned only needs to be added to the playlist
        val buyAlreadyPresentMelodyCompletable = buyMelodyUtil.getBuyMelodyCompletable(melody.idMelodyMarketplace).onErrorResumeNext {
            if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(it), "\"ALREADY_PRESENT\"")) {
                addMelodyToRbtPlaylist()
            } else {
                // Re-emitting the error passes it on to onMelodyBuyError instead of treating it as
                // success.
                Completable.error(it)
            }
        }

        executeCompletable(buyAlreadyPresentMelodyCompletable, { successesBuyMelody() }, { onMelodyBuyError(it) })
    }

    private fun addMelodyToRbtPlaylist(): Completable {
        // The melody id comes from the stored field, not from the melody passed to buyMelody, and
        // the Int id is widened to Long for the repository.
        return userProfileRepository.getUserMsisdn().flatMapCompletable { msisdn ->
            userContentRepository.addMelodyToRbtPlaylist(msisdn, melodyMarketplace?.idMelodyMarketplace!!.toLong())
        }
    }

    private fun successesBuyMelody() {
        // The progress shown in buyMelody is hidden on both success and failure.
        viewState.hideProgress()
        viewState.closeSuccess()
    }

    private fun onMelodyBuyError(t: Throwable) {
        viewState.hideProgress()
        if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(t), "\"ACCESS_DENIED\"")) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog()
        }
    }

    private val isPremium: Boolean
        get() = isPremium(melodyMarketplace!!)

    private fun isPremium(melody: MelodyMarketplace): Boolean {
        // All three must hold: a melody in the Gudok Plus price category still counts as
        // non-premium when RegionManager reports Gudok Plus inactive.
        return melody.idPriceCategory != null
                && melody.idPriceCategory == Constants.PRICE_CATEGORY_GUDOK_PLUS
                && RegionManager.getInstance().isGudokPlusActive
    }

    override fun checkPremium() {
        viewState.onCheckPremiumResult(isPremium)
    }

    override fun requestImage(melodyId: Int, type: String, isFull: Boolean) {
        startWhenResumed {
            executeSingle(contentImageRepository.getMelodyImage(melodyId, type, isFull), viewState::pictureOutput)
        }
    }

    /**
     * Same image request as requestImage, but the result is sent to pictureOutput2.
     */
    override fun requestImage2(melodyId: Int, type: String, isFull: Boolean) {
        startWhenResumed {
            executeSingle(contentImageRepository.getMelodyImage(melodyId, type, isFull), viewState::pictureOutput2)
        }
    }

}
