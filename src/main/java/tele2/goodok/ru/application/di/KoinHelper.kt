/*
 * Starts the Koin dependency container for the app. The RootApplication extension registers the
 * application as the Android Context and loads one combined module list. That list includes a
 * local module exposing Android system services, each resolved from that Context.
 */
package tele2.goodok.ru.application.di

import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.dataModules
import tele2.goodok.ru.data.oldDataModule
import tele2.goodok.ru.ui.presenterModules
import tele2.goodok.ru.ui.presenterUtilHelperModule

fun RootApplication.setupKoin() {
    startKoin {
        // Binds the application as the Context that servicesModule's definitions fetch with
        // get<Context>().
        androidContext(this@setupKoin)
        modules(allModules)
    }
}

private val servicesModule = module {
    // A single definition, so one ContentResolver is created on first request and then shared.
    single<ContentResolver> { get<Context>().contentResolver }
    // A factory definition, so each injection calls getSystemService again rather than reusing an
    // instance.
    factory<AudioManager> { get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    factory<ConnectivityManager> { get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
}

/**
 * Joined with + into one list, so startKoin receives every module in a single modules() call.
 */
private val allModules =
    presenterModules + presenterUtilHelperModule + dataModules + oldDataModule + servicesModule
