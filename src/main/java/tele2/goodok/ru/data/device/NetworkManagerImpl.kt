/*
 * Checks connectivity through ConnectivityManager and picks the API by Android version: on API 23
 * and later it reads the capabilities of the active network, and on older versions the deprecated
 * NetworkInfo.
 */
package tele2.goodok.ru.data.device

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkManagerImpl(private val connectivityManager: ConnectivityManager) : NetworkManager {

    override fun isNetworkAvailable(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isNetworkAvailableM()
        } else {
            isNetworkAvailableOld()
        }

    private fun isNetworkAvailableM(): Boolean =
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.run {
                // Only cellular, Wi-Fi or Ethernet transports count; any other transport gives
                // false, and so does no active network, since its capabilities are then null. A
                // matching transport is enough, without any check of internet access.
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } ?: false

    @Suppress("DEPRECATION")
    private fun isNetworkAvailableOld(): Boolean =
        connectivityManager.activeNetworkInfo?.run {
            // No active network gives false.
            isConnected
        } ?: false
}
