package tele2.goodok.ru.data.local.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

@Dao
interface RingtoneDao {
    @Query("SELECT * FROM ringtone")
    fun getAll(): Single<List<RingtoneLocalMelody>>

    @Query("SELECT * FROM ringtone WHERE id = :id LIMIT 1")
    fun getById(id: Long): Maybe<RingtoneLocalMelody>

    /**
     * An existing row with the same primary key is replaced, so saving a ringtone again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(melody: RingtoneLocalMelody): Completable

    /**
     * Matches by primary key and completes normally when no row matched.
     */
    @Delete
    fun delete(melody: RingtoneLocalMelody): Completable
}
