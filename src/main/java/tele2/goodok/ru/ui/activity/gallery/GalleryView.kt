/*
 * Gallery screen view. The latest setupImages list is kept for replay to reattached views, but a
 * showGalleryError call is dropped and never replayed.
 */
package tele2.goodok.ru.ui.activity.gallery

import android.net.Uri
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseActivityView

interface GalleryView : BaseActivityView {

    /**
     * Отобразить изображения
     */
    @AddToEndSingle
    fun setupImages(uris: List<Uri>)

    /**
     * Ошибка загруза картинок
     */
    @Skip
    fun showGalleryError()
}
