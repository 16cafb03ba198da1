/*
 * Loads the category list once, shows it, then fills in missing category images one by one. The
 * categories field is the shared cache: while it is null, onResume and retry run a full load. Once
 * it is set, onResume only fetches images for categories whose imageUrl is still empty.
 * onNeedReload clears the cache, so the next onResume or retry loads everything again.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.CategoryWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.ui.util.LoadMelodyUtil
import tele2.goodok.ru.utils.CommonUtils

class GudokDayPresenterImpl(
        private val loadMelodyUtil: LoadMelodyUtil,
        private val contentRepository: ContentRepository,
        private val contentImageRepository: ContentImageRepository,
        private val networkManager: NetworkManager
) : AbstractGudokDayPresenter() {

    /**
     * Null means not loaded. It is set only on a successful load, and the same objects get their
     * imageUrl filled in place.
     */
    private var categories: List<CategoryWithImage>? = null

    override fun onResume() {
        super.onResume()

        if (!isInitialized()) {
            loadData()
        } else {
            // Categories that already have an image are filtered out, so repeated resumes only
            // retry the ones that failed or were skipped.
            loadImagesForCategories()
        }
    }

    private fun isInitialized(): Boolean {
        return categories != null
    }

    private fun loadData() {
        // Categories stays null here, so a later retry or resume tries the load again.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetworkScreen()
            return
        }

        viewState.showProgress()

        executeSingle(
                single = loadMelodyUtil
                        .getLoadGudokOfTheDaySingle()
                        .map { it.map { CategoryWithImage(it) } },
                onSuccess = {
                    categories = it
                    viewState.hideProgress()
                    viewState.setupCategories(it)
                    loadImagesForCategories()
                },
                onError = {
                    viewState.hideProgress()
                    val error: String? = parseErrorFromThrowable(it)
                    if ("\"ACCESS_DENIED\"".equals(error, true)) {
                        // The match ignores case and includes the quote marks, so the error text
                        // must be the quoted string. Any other or null error opens the general
                        // error.
                        viewState.showAccessDeniedDialog()
                    } else {
                        viewState.openError()
                    }

                }
        )
    }

    private fun loadImagesForCategories() {
        categories.let {
            // Covers both a null and an empty list; in either case no request is made.
            if (!it.isNullOrEmpty()) {
                // Each category's chain ends in onErrorComplete, so one failed lookup completes
                // empty and does not stop the stream. Each category that gets an image reaches
                // onImageUrlLoaded separately, in whatever order the requests finish.
                executeObservable(
                        observable = Observable
                                .fromIterable(it)
                                .filter { it.imageUrl.isNullOrEmpty() }
                                .flatMapMaybe { categoryWithImage ->
                                    Single.just(categoryWithImage)
                                            .map { it.category }
                                            .map { it.melodies }
                                            .map {
                                                // до 5 попыток выбрать случайную мелодию с положительным midContentBase
                                                for (i in 1..5) {
                                                    val melodyRbtId = CommonUtils
                                                            .randomFromList(it)
                                                            .midContentBase

                                                    // Only positive ids count as usable; zero or
                                                    // negative values trigger another random pick.
                                                    if (melodyRbtId > 0) {
                                                        return@map melodyRbtId
                                                    }
                                                }
                                                // After five unusable picks, -1 is dropped by the
                                                // next filter, so the category is skipped quietly
                                                // without an error.
                                                return@map -1
                                            }
                                            .filter { it > 0 }
                                            .flatMapSingle {
                                                // The marketplace id is resolved to the repository's
                                                // own melody, whose id is the one used for the image
                                                // request.
                                                contentRepository.getMelodyByMarketplaceId(it.toLong())
                                            }
                                            .map { it.id }
                                            .flatMapSingle {
                                                // Asks for the 300x300 banner by its enum name.
                                                contentImageRepository.getMelodyImage(
                                                        it,
                                                        BannerSize.SIZE_300x300.name,
                                                        false
                                                )
                                            }
                                            .doOnSuccess { categoryWithImage.imageUrl = it }
                                            .map { categoryWithImage }
                                            .onErrorComplete()

                                },
                        onSuccess = viewState::onImageUrlLoaded
                )
            }
        }
    }

    /**
     * Only marks the data stale; the reload happens on the next onResume or retry.
     */
    override fun onNeedReload() {
        categories = null
    }

    override fun retry() {
        // Once categories are loaded, retry does nothing.
        if (!isInitialized()) {
            loadData()
        }
    }
}
