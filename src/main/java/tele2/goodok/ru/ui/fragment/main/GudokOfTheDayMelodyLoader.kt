/*
 * Looks up a melody by marketplace id through the repository, returning its Single unchanged.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.Melody
import tele2.goodok.ru.data.repository.ContentRepository

internal class GudokOfTheDayMelodyLoader(private val repository: ContentRepository) :
    Function<Long, Single<Melody>> {
    override fun apply(it: Long): Single<Melody> = repository.getMelodyByMarketplaceId(it)
}
