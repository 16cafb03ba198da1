package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.Melody

/**
 * The id may be null; the next step asserts it non-null with !!.
 */
internal object MainPresenterImplLoadImagesForGudokOfTheDay2_7 :
    Function<Melody, Int?> {
    override fun apply(it: Melody): Int? = it.id
}
