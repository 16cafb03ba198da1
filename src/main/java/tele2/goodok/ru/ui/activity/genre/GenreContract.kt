/*
 * Declares the Koin module for the genre screen, where any request for AbstractGenrePresenter is
 * answered with a GenrePresenterImpl built from six dependencies resolved from the container.
 */
package tele2.goodok.ru.ui.activity.genre

import org.koin.dsl.module

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.LoadMelodyUtil

val genreModule = module {
    // Uses factory rather than single, so each injection gets a new presenter, and the six get
    // calls are positional, so they must follow the constructor's parameter order.
    factory<AbstractGenrePresenter>() {
        GenrePresenterImpl(
                get<NetworkManager>(),
                get<LoadMelodyUtil>(),
                get<ContentRepository>(),
                get<ContentImageRepository>(),
                get<UserProfileRepository>(),
                get<UserContentRepository>()
        )
    }
}
