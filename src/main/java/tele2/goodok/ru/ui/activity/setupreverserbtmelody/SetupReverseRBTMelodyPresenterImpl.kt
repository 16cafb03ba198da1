/*
 * Drives the screen that sets a chosen melody as a reverse ringback tone. activateReverseMelody
 * first runs the activation Completable, and on success chains into buying the melody. Either
 * step's errors become an access-denied dialog or a generic error dialog. A progress indicator is
 * shown while each step runs. initializeValues must be called before activation or checkPremium,
 * because later steps force-unwrap the stored melody. The image requests only pass repository
 * results to one of two view outputs.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import io.reactivex.rxjava3.core.Completable
import moxy.InjectViewState
import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.BuyReverseMelodyUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.utils.TextUtils
import tele2.goodok.ru.data.entity.Constants

@InjectViewState
class SetupReverseRBTMelodyPresenterImpl(
    private val buyReverseMelodyUtil: BuyReverseMelodyUtil,
    private val gudokActivateUtil: GudokActivateUtil,
    private val contentImageRepository: ContentImageRepository,
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository
) : AbstractSetupReverseRBTMelodyPresenter(
    userProfileRepository, userContentRepository
) {

    /**
     * Holds the value set by initializeValues and is null until then. buyReverseMelody,
     * addMelodyToRftPlaylist and isPremium unwrap it with !!, so calling them earlier throws.
     */
    private var melodyMarketplace: MelodyMarketplace? = null

    override fun initializeValues(_melodyMarketplace: MelodyMarketplace) {
        melodyMarketplace = _melodyMarketplace
    }

    override fun activateReverseMelody() {
        startWhenResumed {
            viewState.showProgress()

            // The purchase starts only after activation completes. Any activation error goes to
            // onGudokActivationFailed, and nothing is bought.
            executeCompletable(
                gudokActivateUtil.getActivateReverseCompletable(),
                { onActivationSuccess() },
                ::onGudokActivationFailed
            )
        }
    }

    internal fun onGudokActivationFailed(th: Throwable) {
        viewState.hideProgress()
        // The match ignores case, but the literal double quotes are part of the compared text.
        if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(th), "\"ACCESS_DENIED\"")) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog()
        }
    }

    internal fun onActivationSuccess() {
        buyReverseMelody()
    }

    private fun buyReverseMelody() {
        viewState.showProgress()

        // An ALREADY_PRESENT error is replaced by the playlist-add Completable, so that case still
        // ends in successesBuyMelody. All other errors are re-raised and reach onMelodyBuyError.
        val completabe=buyReverseMelodyUtil.getBuyReverseMelodyCompletable(melodyMarketplace?.idMelodyMarketplace!!)
            .onErrorResumeNext {
                // Melody is already bought: only add it to the playlist
                if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(it), "\"ALREADY_PRESENT\""))
                    addMelodyToRftPlaylist()
                else Completable.error(it)
            }

        executeCompletable(completabe,{ successesBuyMelody() }, ::onMelodyBuyError)
    }

    private fun addMelodyToRftPlaylist(): Completable {
        // Fetches the subscriber number first, then adds the melody to that playlist using the
        // melody id widened to Long.
        return userProfileRepository.getUserMsisdn()
            .flatMapCompletable {
                userContentRepository.addMelodyToRftPlaylist(
                    it,
                    melodyMarketplace?.idMelodyMarketplace!!.toLong()
                )
            }
    }

    private fun successesBuyMelody() {
        viewState.hideProgress()
        viewState.closeSuccess()
    }

    internal fun onMelodyBuyError(th: Throwable) {
        viewState.hideProgress()
        if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(th), "\"ACCESS_DENIED\"")) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog()
        }
    }

    override fun checkPremium() {
        viewState.onCheckPremiumResult(isPremium)
    }

    /**
     * Recomputed on every read from the current melody.
     */
    private val isPremium: Boolean get() = isPremium(
        melodyMarketplace!!
    )

    private fun isPremium(melody: MelodyMarketplace): Boolean {
        // True only when the price category equals the Gudok plus constant and the region manager
        // reports it active. A null category gives false.
        return melody.idPriceCategory?.let {
            it == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive
        } ?: false
    }

    override fun requestImage(melodyId: Int, type: String, isFull: Boolean) {
        startWhenResumed {
            executeSingle(
                contentImageRepository.getMelodyImage(melodyId, type, isFull),
                viewState::pictureOutput
            )
        }
    }

    /**
     * Makes the same repository call as requestImage but delivers the result to pictureOutput2, so
     * the view can receive two images separately.
     */
    override fun requestImage2(melodyId: Int, type: String, isFull: Boolean) {
        startWhenResumed {
            executeSingle(
                contentImageRepository.getMelodyImage(melodyId, type, isFull),
                viewState::pictureOutput2
            )
        }
    }
}
