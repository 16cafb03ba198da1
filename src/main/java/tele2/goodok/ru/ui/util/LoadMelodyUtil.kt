/*
 * Wraps content and profile repository calls as Singles for loading melodies, categories and
 * banners. The category loads fetch the user's platform first and pass it to the content query.
 * The banner load runs two requests and pairs their results.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class LoadMelodyUtil(
    private val contentRepository: ContentRepository,
    private val userProfileRepository: UserProfileRepository
) {

    companion object {

        private const val MAIN_ID = 5
    }

    fun getLoadLoudHitsSingle(): Single<List<MelodyMarketplace>> = contentRepository.getMelodiesByTag(13)

    /**
     * A positive count selects a paged query: count=20 and offset=40 call (tagId, 1, 20, 40). A
     * count of zero or less calls (tagId, 0) and ignores offset.
     */
    fun getSortedByLikeMelodiesSingle(tagId: Int?, offset: Int, count: Int): Single<List<MelodyMarketplace>> {
        return if (count > 0) {
            contentRepository.getMarketplaceMelodiesSortedByLike(tagId, 1, count, offset)
        } else {
            contentRepository.getMarketplaceMelodiesSortedByLike(tagId, 0)
        }
    }

    fun getLoadGudokOfTheDaySingle(): Single<List<Category>> = userProfileRepository.getPlatform().flatMap { platform ->
        contentRepository.getGudokOfDayCategories(platform)
    }

    fun getLoadReverseSingle(): Single<List<Category>> = userProfileRepository.getPlatform().flatMap { platform ->
        contentRepository.getReverseGudokOfDayCategories(platform)
    }

    /**
     * Emits one Pair once both sources succeed. An error from either source fails the whole
     * Single.
     */
    fun getLoadBannersSingle(): Single<Pair<List<MelodyMarketplace>, List<Banner>>> = Single.zip(
        contentRepository.getMelodiesByTypeSize(MAIN_ID),
        contentRepository.getBannersBySite(),
        { melodies, banners -> Pair(melodies, banners) }
    )
}
