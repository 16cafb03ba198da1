/*
 * Builds the Koin graph for networking. One base OkHttpClient is created, and every Retrofit API
 * takes its client from it, so the timeouts, the redirect handling and the Stetho interceptor are
 * shared by all of them. The content, rbt and radio APIs add authorization interceptors on a
 * derived builder. The statuses and token APIs use the base client unchanged. Each API then feeds
 * a network datasource singleton, and Koin builds these chains lazily, on first request.
 */
package tele2.goodok.ru.data.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import tele2.goodok.ru.data.AuthStateManager
import tele2.goodok.ru.data.network.retrofit.ContentApi
import tele2.goodok.ru.data.network.retrofit.RadioApi
import tele2.goodok.ru.data.network.retrofit.RbtApi
import tele2.goodok.ru.data.network.retrofit.StatusesApi
import tele2.goodok.ru.data.network.retrofit.TokenApi

/**
 * Koin network module
 */
val networkModule = module {

    // Okhttp
    single {
        // The newBuilder() calls below copy this configuration, so a change to the timeouts or
        // interceptors here reaches every API client.
        OkHttpClient.Builder()
                .readTimeout(NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .addNetworkInterceptor(StethoInterceptor())
                .build()
    }

    // Auth state manager
    single {
        // The argument is resolved by Koin from the parameter type of getInstance.
        AuthStateManager.getInstance(get())
    }

    single {
        // Registered as a singleton, so every client that adds this interceptor shares the same
        // instance.
        ContentAuthorizationInterceptor()
    }

    single {
        // Koin resolves the constructor argument by its parameter type.
        RbtAuthorizationInterceptor(get())
    }

    // Content Api
    single<ContentApi> {
        // A derived client keeps the authorization interceptor scoped to this API. OkHttp runs
        // network interceptors in the order they were added, so Stetho comes before it in the
        // chain. ScalarsConverterFactory handles String and primitive bodies.
        // RxJava3CallAdapterFactory.create() runs calls synchronously on the subscribing thread,
        // so callers choose the scheduler.
        val contentApi = Retrofit.Builder()
                .baseUrl(CONTENT_API_URL)
                .client(get<OkHttpClient>().newBuilder()
                        .addNetworkInterceptor(get<ContentAuthorizationInterceptor>())
                        .build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ContentApi::class.java)
        return@single contentApi
    }

    // Rbt Api
    single<RbtApi> {
        // Same setup as the content API, but only the rbt authorization interceptor is added.
        val rbtApi = Retrofit.Builder()
                .baseUrl(RBT_API_URL)
                .client(get<OkHttpClient>().newBuilder()
                        .addNetworkInterceptor(get<RbtAuthorizationInterceptor>())
                        .build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RbtApi::class.java)
        return@single rbtApi
    }

    // Radio Api
    single<RadioApi> {
        // Both interceptors are added with content first, so each request passes the content
        // interceptor before the rbt one.
        val radioApi = Retrofit.Builder()
                .baseUrl(RADIO_API_URL)
                .client(get<OkHttpClient>().newBuilder()
                        .addNetworkInterceptor(get<ContentAuthorizationInterceptor>())
                        .addNetworkInterceptor(get<RbtAuthorizationInterceptor>())
                        .build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RadioApi::class.java)
        return@single radioApi
    }

    // Statuses Api
    single<StatusesApi> {
        // Uses the base client directly, so no authorization interceptor runs for status calls.
        val statusesApi = Retrofit.Builder()
                .baseUrl(STATUSES_API_URL)
                .client(get<OkHttpClient>())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(StatusesApi::class.java)
        return@single statusesApi
    }

    // Token Api
    single<TokenApi> {
        // Like statuses, token requests go through the base client with no authorization
        // interceptor.
        val tokenApi = Retrofit.Builder()
                .baseUrl(TOKEN_API_URL)
                .client(get<OkHttpClient>())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(TokenApi::class.java)
        return@single tokenApi
    }

    // Content Network Datasource
    single<ContentNetworkDatasource> {
        ContentNetworkDatasourceImpl(get())
    }

    // Rbt Network Datasource
    single<RbtNetworkDatasource> {
        RbtNetworkDatasourceImpl(get())
    }

    // Radio Network Datasource
    single<RadioNetworkDatasource> {
        RadioNetworkDatasourceImpl(get())
    }

    // Statuses Network Datasource
    single<StatusesNetworkDatasource> {
        // Koin resolves all three constructor arguments by type. Each one must be registered in a
        // loaded module, or resolution fails on first use.
        StatusesNetworkDatasourceImpl(get(), get(), get())
    }

}

/**
 * Seconds. Applied to both the read and the connect timeout.
 */
private const val NETWORK_TIMEOUT = 60L

const val CONTENT_API_URL = "https://content-api.example"

const val RBT_API_URL = "http://auth-api.example"

/**
 * Retrofit rejects a base URL whose path does not end in a slash, so the trailing slash on this
 * constant and the next two must stay.
 */
const val RADIO_API_URL = "http://auth-api.example/weather-api/mobile/"

const val STATUSES_API_URL = "http://auth-api.example/status-api/mobile/api/"

const val TOKEN_API_URL = "http://token-api.example/status-api/api/"

/**
 * This constant is not passed to any Retrofit builder in this module.
 */
const val CONTENT_API_MP3_URL = "https://content-api.example/melody/demo_mp3/"
