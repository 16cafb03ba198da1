/*
 * Room queries over the status table, returned as Rx types that run when subscribed.
 * CacheDatabaseDatasourceImpl pairs getWithCondition with getWithoutCondition to split the rows on
 * one condition.
 */
package tele2.goodok.ru.data.local.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.Status

@Dao
interface StatusDao {
    /**
     * This uses the default conflict strategy, so inserting an existing primary key fails the
     * Completable instead of replacing the row.
     */
    @Insert
    fun insert(status: Status): Completable

    @Query("SELECT * FROM status WHERE condition IN (:condition)")
    fun getWithCondition(condition: Status.StatusCondition): Single<List<Status>>

    @Query("SELECT * FROM status WHERE condition NOT IN (:condition)")
    fun getWithoutCondition(condition: Status.StatusCondition): Single<List<Status>>

    @Query("SELECT * FROM status WHERE id = :id")
    fun getById(id: Long): Single<Status>

    @Delete
    fun delete(status: Status): Completable

    @Query("DELETE FROM status")
    fun deleteAll(): Completable

    @Query("DELETE FROM status WHERE condition IN (:condition)")
    fun deleteByCondition(condition: Status.StatusCondition): Completable

    /**
     * Removes every row with exactly this title, not just the first one.
     */
    @Query("DELETE FROM status WHERE title IN (:title)")
    fun deleteByTitle(title: String): Completable
}
