/*
 * Room database holding Status rows at schema version 1, reached through statusDao.
 */
package tele2.goodok.ru.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import tele2.goodok.ru.data.entity.Status

@Database(entities = [Status::class], version = 1)
abstract class CacheDatabase : RoomDatabase() {
    abstract val statusDao: StatusDao
}
