/*
 * Reports whether the device currently has a network connection.
 */
package tele2.goodok.ru.data.device

interface NetworkManager {
    fun isNetworkAvailable(): Boolean
}
