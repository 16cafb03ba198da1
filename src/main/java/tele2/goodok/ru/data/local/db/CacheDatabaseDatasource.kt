/*
 * Rx contract for cached statuses: inserting, looking up by condition or id, and deleting
 * everything, one row, a condition or a title.
 */
package tele2.goodok.ru.data.local.db

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.Status

interface CacheDatabaseDatasource {
    fun insertStatus(status: Status): Completable
    val allStatusesSorted: Single<List<Status>>
    fun getStatusesByCondition(condition: Status.StatusCondition): Single<List<Status>>
    /**
     * Because this is a Single, a missing id comes back as an error rather than an empty result.
     */
    fun getStatusById(id: Long): Single<Status>
    fun deleteAllStatuses(): Completable
    fun deleteStatus(status: Status): Completable
    fun deleteStatusesByCondition(condition: Status.StatusCondition): Completable
    fun deleteStatusesByTitle(title: String): Completable
}
