/*
 * Koin dependency-injection definitions for the data layer. repositoryModule binds each repository
 * and datasource interface to one shared implementation, and get() fills each constructor argument
 * from whatever definitions the container holds at resolution time. dataModules groups it with
 * networkModule and databaseModule so they can be loaded together. oldDataModule wraps objects
 * obtained from getInstance() accessors and is not part of dataModules, so it has to be loaded on
 * its own.
 */
package tele2.goodok.ru.data

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.koin.core.module.Module
import org.koin.dsl.module
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.datasource.PreferencesDatasourceImpl
import tele2.goodok.ru.data.device.ContactsDatasource
import tele2.goodok.ru.data.device.ContactsDatasourceImpl
import tele2.goodok.ru.data.device.MediaDatasource
import tele2.goodok.ru.data.device.MediaDatasourceImpl
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.NetworkManagerImpl
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.device.ResourcesRepositoryImpl
import tele2.goodok.ru.data.device.RingtoneDatasource
import tele2.goodok.ru.data.device.RingtoneDatasourceImpl
import tele2.goodok.ru.data.local.db.databaseModule
import tele2.goodok.ru.data.local.file.FileDatasource
import tele2.goodok.ru.data.local.file.FileDatasourceImpl
import tele2.goodok.ru.data.network.networkModule
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentImageRepositoryImpl
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.ContentRepositoryImpl
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.DeviceContentRepositoryImpl
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepositoryImpl
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserContentRepositoryImpl
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.data.repository.UserProfileRepositoryImpl

/**
 * Each single is built lazily on first request and then reused, so a missing dependency only fails
 * when that definition is first resolved.
 */
val repositoryModule = module {

    single<ContentRepository> {
        ContentRepositoryImpl(
            contentNetworkDatasource = get(),
            rbtNetworkDatasource = get(),
            cacheManager = get()
        )
    }

    single<ContentImageRepository> {
        ContentImageRepositoryImpl(get())
    }

    single<UserProfileRepository> {
        // These six get() calls are typed by the matching constructor parameters, so changing that
        // constructor's parameter types or order changes what is injected.
        UserProfileRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single<UserContentRepository> {
        UserContentRepositoryImpl(
            rbtNetworkDatasource = get(),
            statusesNetworkDatasource = get(),
            appDatabaseDatasource = get(),
            cacheDatabaseDatasource = get(),
            fileDatasource = get(),
            preferencesDataSource = get(),
            ruleManager = get()
        )
    }

    single<DeviceContentRepository> {
        DeviceContentRepositoryImpl(
            contactsDatasource = get(),
            ringtoneDatasource = get(),
            mediaDatasource = get()
        )
    }

    single<LocalSettingsRepository> { LocalSettingsRepositoryImpl(get()) }

    single<ResourcesRepository> { ResourcesRepositoryImpl(get()) }

    single<ContactsDatasource> { ContactsDatasourceImpl(get()) }

    single<MediaDatasource> { MediaDatasourceImpl(get(),get()) }

    single<RingtoneDatasource> { RingtoneDatasourceImpl(get()) }

    single<NetworkManager> { NetworkManagerImpl(get()) }

    // FileDatasourceImpl and PreferencesDatasourceImpl take no constructor arguments, so they
    // never pull other definitions from the container.
    single<FileDatasource> { FileDatasourceImpl() }

    // AppUpdateManagerFactory.create needs a Context, so the container must hold a Context
    // definition for this to resolve.
    single { AppUpdateManagerFactory.create(get()) }

    // With no explicit type given, this definition is registered under the return type of
    // getInstance.
    single { AuthStateManager.getInstance(get()) }

    single<PreferencesDatasource> { PreferencesDatasourceImpl() }
}

/**
 * This grouping lets the three data modules be loaded in one call.
 */
val dataModules: List<Module> = listOf(repositoryModule, networkModule, databaseModule)

@Deprecated("temp module")
val oldDataModule = module {

    single { RegionManager.getInstance() }

    single { RuleManager.getInstance() }

    // RootApplication.getInstance() runs only when this tracker is first requested, not when the
    // module is declared.
    single { RootApplication.getInstance().getDefaultTracker() }

    single { CacheManager.getInstance() }
}
