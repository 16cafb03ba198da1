/*
 * This interface declares the reactive contract for a subscriber's account: authorization,
 * platform and region, the Rbt, Rft, Plus, Radio, NightGudok and GudokDay service states and their
 * activation, feedback, voice choice and daily fee. Status checks return Single<Boolean> and
 * activations return Completable. Two Observable streams, auth state and Rbt service state, can
 * emit repeatedly, unlike the one-shot Singles.
 */
package tele2.goodok.ru.data.repository

import android.net.Uri

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.Pair

import tele2.goodok.ru.data.entity.AuthInfo
import tele2.goodok.ru.data.entity.Region
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.entity.melody.RbtMelody

interface UserProfileRepository {

    fun getPlatform(): Single<String>

    fun getServiceState(): Single<ServiceState>

    fun getUserMsisdn(): Single<String>

    fun sendFeedback(email: String, phone: String, feedback: String, images: List<Uri>): Completable

    fun isAuthorized(): Single<Boolean>

    fun isRftAvailable(msisdn: String): Single<Boolean>

    /**
     * Omitting refresh passes true. As Kotlin interface defaults, this value applies to every
     * implementation, which cannot redeclare it.
     */
    fun getRftStatus(msisdn: String, refresh: Boolean = true): Single<Boolean>

    fun activateRftService(msisdn: String): Completable

    fun isPlusAvailable(msisdn: String): Single<Boolean>

    fun getPlusStatus(msisdn: String, refresh: Boolean = true): Single<Boolean>

    fun activatePlusService(msisdn: String, notifyRequired: Boolean = true): Completable

    fun getRadioStatus(msisdn: String): Single<Boolean>

    fun activateRadioService(msisdn: String): Completable

    /**
     * The msisdn side of the Pair is nullable, so callers must handle a missing msisdn alongside
     * the Boolean.
     */
    fun getAuthorizedWithMsisdn(): Single<Pair<Boolean, String?>>

    fun clearUserData(): Completable

    fun getDailyFee(regionCode: String): Single<Float>

    fun getRbtStatus(msisdn: String, refresh: Boolean = true): Single<Boolean>

    fun activateRbtService(msisdn: String): Completable

    fun getNightGudokStatus(msisdn: String): Single<Boolean>

    fun activateNightGudokService(msisdn: String): Completable

    fun loadAuthInfo(): Single<AuthInfo>

    fun hasGudokDay(msisdn: String, gudokDayId: Long): Single<Boolean>

    fun activateGudokDay(msisdn: String, gudokDayId: Long, isRft: Boolean): Completable

    fun getUserMelodies(msisdn: String): Single<List<RbtMelody>>

    /**
     * Unlike isAuthorized, which emits once, this Observable can deliver every later change to
     * subscribers.
     */
    fun observeAuthState(): Observable<Boolean>

    fun hasRegion(): Single<Boolean>

    fun getUserRegion(msisdn: String, refresh: Boolean = true): Single<Region>

    fun getCurrentUserRegion(refresh: Boolean = true): Single<Region>

    fun getRegionInfo(code: String): Single<Region>

    fun createStubRegion(): Single<Region>

    fun observeRbtServiceState(): Observable<Boolean>

    fun getCurrentVoice(): Single<Int>
    fun changeVoice(voiceId: Int): Completable
}
