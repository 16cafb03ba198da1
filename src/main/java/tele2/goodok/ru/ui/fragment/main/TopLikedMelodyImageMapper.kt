/*
 * Asks the presenter's content image repository for a melody's image by id at the 50x50 banner
 * size with the third flag false, and returns the pending Single of its URL.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.melody.Melody

class TopLikedMelodyImageMapper(private val presenter: MainPresenterImpl) : Function<Melody, SingleSource<out String>> {
    override fun apply(it: Melody): SingleSource<out String> {
        return presenter.contentImageRepository.getMelodyImage(
            it.id,
            BannerSize.SIZE_50x50.name,
            false
        )
    }
}
