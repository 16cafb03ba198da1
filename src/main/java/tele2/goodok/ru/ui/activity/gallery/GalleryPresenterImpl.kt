/*
 * Loads the device's image URIs once and sends them to the gallery view through Moxy's viewState.
 * Each onResume checks for a cached list. If there is none, it passes the repository request to
 * the base presenter's executeSingle, which either stores and shows the list or sends an error
 * command.
 */
package tele2.goodok.ru.ui.activity.gallery

import android.net.Uri
import moxy.InjectViewState
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

/**
 * Реализация [GalleryPresenter].
 */
@InjectViewState
class GalleryPresenterImpl(
        private val deviceContentRepository: DeviceContentRepository,
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : AbstractGalleryPresenter(
        userProfileRepository = userProfileRepository,
        userContentRepository = userContentRepository
) {

    /**
     * Null means not loaded yet. A failed load leaves it null, so the next onResume tries again.
     * An empty list counts as loaded and is not fetched again.
     */
    private var uris: List<Uri>? = null

    private val needLoadImages: Boolean
        get() = uris == null

    override fun onResume() {
        super.onResume()

        if (needLoadImages) {
            loadImages()
        }
    }

    private fun loadImages() {
        executeSingle(
                deviceContentRepository.getImagesUris(),
                ::onImagesSuccess,
                { onImagesFailed() }
        )
    }

    private fun onImagesSuccess(uris: List<Uri>) {
        this.uris = uris
        viewState.setupImages(uris)
    }

    private fun onImagesFailed() {
        viewState.showGalleryError()
    }
}
