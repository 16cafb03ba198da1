/*
 * Serves the status contract by passing most calls straight to StatusDao. Only allStatusesSorted
 * combines work: it zips a query for rows matching a condition with a query for the rest and joins
 * the two lists. Each read of that property builds a new zipped Single, and subscribing runs both
 * queries. A failure in either query fails the result. For example, STUB rows [a] and other rows
 * [b, c] give [a, b, c], and the database decides the order inside each group.
 */
package tele2.goodok.ru.data.local.db

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.Status

class CacheDatabaseDatasourceImpl(private val cacheDatabase: CacheDatabase) : CacheDatabaseDatasource {

    private val statusDao: StatusDao
        get() = cacheDatabase.statusDao

    override fun insertStatus(status: Status): Completable = statusDao.insert(status)

    // Statuses with the STUB condition come first, followed by all the others
    override val allStatusesSorted: Single<List<Status>> get() = Single.zip(
        statusDao.getWithCondition(Status.StatusCondition.STUB),
        statusDao.getWithoutCondition(Status.StatusCondition.STUB)
    ) { withCondition, withoutCondition ->
        withCondition + withoutCondition
    }

    override fun getStatusesByCondition(condition: Status.StatusCondition): Single<List<Status>> =
        statusDao.getWithCondition(condition)

    override fun getStatusById(id: Long): Single<Status> = statusDao.getById(id)

    override fun deleteAllStatuses(): Completable = statusDao.deleteAll()

    override fun deleteStatus(status: Status): Completable = statusDao.delete(status)

    override fun deleteStatusesByCondition(condition: Status.StatusCondition): Completable = statusDao.deleteByCondition(condition)

    override fun deleteStatusesByTitle(title: String): Completable = statusDao.deleteByTitle(title)
}
