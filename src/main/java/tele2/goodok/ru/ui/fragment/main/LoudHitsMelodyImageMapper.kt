/*
 * Turns a melody into the Single that fetches its image URL from the presenter's content image
 * repository, asking by melody id for the 158x158 banner size with the third flag off; the
 * presenter is read on each call.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.melody.Melody

class LoudHitsMelodyImageMapper(private val presenter: MainPresenterImpl) : Function<Melody, SingleSource<out String>> {
    override fun apply(it: Melody): SingleSource<out String> {
        return presenter.contentImageRepository.getMelodyImage(
            it.id,
            BannerSize.SIZE_158x158.name,
            false
        )
    }
}
