/*
 * Turns a melody id into a single image URL from the presenter's contentImageRepository, always
 * asking for the 300x300 size name with the flag false.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.enums.BannerSize

internal class GudokOfTheDayMelodyImageMapper(private val presenter: MainPresenterImpl) :
    Function<Int, SingleSource<out String>> {
    /**
     * Size and flag come in the reverse order from getArtistBannerPath.
     */
    override fun apply(it: Int): SingleSource<out String> =
        presenter.contentImageRepository.getMelodyImage(
            it,
            BannerSize.SIZE_300x300.name,
            false
        )
}
