/*
 * Moxy provider that gives each GalleryPresenterImpl a new GalleryView$$State as its
 * command-buffering view state.
 */
package tele2.goodok.ru.ui.activity.gallery

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Предоставить состояние [GalleryPresenterImpl]
 */
class `GalleryPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GalleryView$$State`()
}
