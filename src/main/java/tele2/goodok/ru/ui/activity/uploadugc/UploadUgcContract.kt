/*
 * Koin module that builds a new UploadUgcPresenterImpl each time an AbstractUploadUgcPresenter is
 * requested, taking all seven constructor arguments from the container; nothing is created at
 * start.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import org.koin.dsl.module

val uploadUgcModule = module(createdAtStart = false) {

    factory<AbstractUploadUgcPresenter> {
        UploadUgcPresenterImpl(
                context = get(),
                resourcesRepository = get(),
                deviceContentRepository = get(),
                uploadUgcUtil = get(),
                networkManager = get(),
                userProfileRepository = get(),
                userContentRepository = get()
        )
    }

}
