/*
 * Passes a region code straight to the profile repository and returns its daily fee as a
 * Single<Float>.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.repository.UserProfileRepository

class DailyFeeUtil(
        private val userProfileRepository: UserProfileRepository
) {

    fun getDailyFeeSingle(regionCode: String): Single<Float> {
        return userProfileRepository.getDailyFee(regionCode)
    }
}
