/*
 * Koin module registering both Room databases and their datasources as singletons, and each
 * datasource gets its database by type.
 */
package tele2.goodok.ru.data.local.db

import android.content.Context
import androidx.room.Room
import org.koin.dsl.module

val databaseModule = module {
    single {
        Room.databaseBuilder(get<Context>(), AppDatabase::class.java, "app-database")
            .build()
    }
    // A schema version change with no migration drops and rebuilds the cache instead of failing.
    single {
        Room.databaseBuilder(get<Context>(), CacheDatabase::class.java, "cache-database")
            .fallbackToDestructiveMigration()
            .build()
    }
    single<AppDatabaseDatasource> { AppDatabaseDatasourceImpl(get()) }
    single<CacheDatabaseDatasource> { CacheDatabaseDatasourceImpl(get()) }
}
