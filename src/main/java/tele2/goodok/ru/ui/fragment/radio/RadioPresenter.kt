/*
 * Declares the radio screen's presenter operations on top of the base fragment presenter contract.
 */
package tele2.goodok.ru.ui.fragment.radio

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface RadioPresenter : BaseFragmentPresenter {
    fun subscribeToRadioService()
    fun setupReverseService()
    fun updateServicesStatus()
}
