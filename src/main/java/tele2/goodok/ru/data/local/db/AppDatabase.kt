/*
 * Room database holding RingtoneLocalMelody rows at schema version 1, with ringtoneDao implemented
 * by Room.
 */
package tele2.goodok.ru.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

@Database(entities = [RingtoneLocalMelody::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract val ringtoneDao: RingtoneDao
}
