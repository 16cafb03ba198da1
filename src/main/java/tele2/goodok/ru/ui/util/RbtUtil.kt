/*
 * Builds the subscriber's list of profile melodies and adds a prolongation price to some of them.
 * The number is resolved first, then the melodies for that number. Each melody is either priced
 * through the marketplace or passed through as it is, the results are collected into a list, and
 * rules for the same number are requested last.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.base.doOnSuccessCompletable

class RbtUtil constructor(
    private val contentRepository: ContentRepository,
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository
) {

    /**
     * Load melodies at Goodok account. Check list of melodies to find autoprolongation.
     * Load list:
     * 1. Get profile melodies
     * 2. If element contains "автопродление" in title, load price for it
     * 3. Load rules
     */
    fun getLoadRbtMelodiesSingle(): Single<List<RbtMelody>> {
        // flatMapSingle merges inner results as they finish, so the collected list can come out in
        // a different order than the profile returned when lookups complete at different times.
        return userProfileRepository.getUserMsisdn()
            .flatMap { msisdn ->
                userContentRepository.getProfileMelodies(msisdn)
                    .flatMapObservable { melodies ->
                        Observable.fromIterable(melodies)
                    }
                    .flatMapSingle { melody ->
                        if ("автопродление" in melody.title) {
                            // The melody object is changed in place. An empty marketplace result
                            // or a lookup error yields it unchanged, so one failed price fetch
                            // never fails the whole list.
                            Single.just(melody.idContentBase)
                                .flatMapMaybe { id -> contentRepository.getMelodyMarketplaceById(id) }
                                .doOnSuccess { melodyMarketplace ->
                                    melody.priceStr = melodyMarketplace.complexPriceCategory.priceProlongation.toString()
                                }
                                .map { melody }
                                .defaultIfEmpty(melody)
                                .onErrorReturnItem(melody)
                        } else {
                            Single.just(melody)
                        }
                    }
                    .toList()
                    .doOnSuccessCompletable { userContentRepository.loadRules(msisdn) }
            }
    }
}
