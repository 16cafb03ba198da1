/*
 * Serves the ringtone contract by passing each call straight to the RingtoneDao of the injected
 * AppDatabase, with no threading, caching or mapping added.
 */
package tele2.goodok.ru.data.local.db

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

class AppDatabaseDatasourceImpl(private val appDatabase: AppDatabase) : AppDatabaseDatasource {

    private val ringtoneDao: RingtoneDao
        get() = appDatabase.ringtoneDao

    override fun getAllRingtones(): Single<List<RingtoneLocalMelody>> = ringtoneDao.getAll()

    override fun getRingtoneById(id: Long): Maybe<RingtoneLocalMelody> = ringtoneDao.getById(id)

    /**
     * Saving a ringtone whose primary key already exists replaces that row rather than failing.
     */
    override fun insertRingtone(ringtone: RingtoneLocalMelody): Completable = ringtoneDao.insert(ringtone)

    override fun deleteRingtone(ringtone: RingtoneLocalMelody): Completable = ringtoneDao.delete(ringtone)
}
