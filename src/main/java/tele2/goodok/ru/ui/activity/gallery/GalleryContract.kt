/*
 * Koin module that binds AbstractGalleryPresenter to a new GalleryPresenterImpl on each request,
 * resolving its three repositories from the container.
 */
package tele2.goodok.ru.ui.activity.gallery

import org.koin.core.module.Module
import org.koin.dsl.module

val galleryModule: Module = module {

    factory<AbstractGalleryPresenter> {
        GalleryPresenterImpl(
                deviceContentRepository = get(),
                userProfileRepository = get(),
                userContentRepository = get())
    }

}
