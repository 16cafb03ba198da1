/*
 * Fragment presenter contract: the shared presenter calls plus view creation and destruction
 * hooks.
 */
package tele2.goodok.ru.ui.base

interface BaseFragmentPresenter : BasePresenter {
    fun onViewCreated()
    fun onDestroyView()
}
