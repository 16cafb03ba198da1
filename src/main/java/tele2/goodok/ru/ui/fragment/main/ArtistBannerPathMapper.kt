/*
 * Maps an artist id to a single banner path from the presenter's contentImageRepository, always
 * requesting the 300x300 size with the flag set to false.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.enums.BannerSize

internal class ArtistBannerPathMapper(private val presenter: MainPresenterImpl) :
    Function<Int, SingleSource<out String>> {
    /**
     * The size goes as the enum name string.
     */
    override fun apply(it: Int): SingleSource<out String> =
        presenter.contentImageRepository.getArtistBannerPath(
            it,
            false,
            BannerSize.SIZE_300x300.name
        )
}
