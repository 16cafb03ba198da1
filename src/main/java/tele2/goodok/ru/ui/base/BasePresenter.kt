/*
 * Retry and lifecycle calls that both the activity and fragment presenter contracts extend.
 */
package tele2.goodok.ru.ui.base

interface BasePresenter {
    fun retry()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
