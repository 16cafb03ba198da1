/*
 * Rx contract for stored ringtones: listing all of them, looking one up by id, saving one and
 * deleting one. getRingtoneById completes empty when no row has that id.
 */
package tele2.goodok.ru.data.local.db

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

interface AppDatabaseDatasource {
    fun getAllRingtones(): Single<List<RingtoneLocalMelody>>
    fun getRingtoneById(id: Long): Maybe<RingtoneLocalMelody>
    fun insertRingtone(ringtone: RingtoneLocalMelody): Completable
    fun deleteRingtone(ringtone: RingtoneLocalMelody): Completable
}
