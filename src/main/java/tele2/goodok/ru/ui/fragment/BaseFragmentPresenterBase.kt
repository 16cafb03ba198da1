/*
 * Supplies a base MVP presenter for fragment views whose lifecycle hooks and subscription-result
 * handler do nothing, so subclasses override only what they need.
 */
package tele2.goodok.ru.ui.fragment

import kotlin.Unit

import tele2.goodok.ru.ui.base.BaseFragmentPresenter
import tele2.goodok.ru.ui.base.BaseFragmentView
import tele2.goodok.ru.ui.base.BaseMvpPresenter

abstract class BaseFragmentPresenterBase<V : BaseFragmentView> constructor() : BaseMvpPresenter<V>(),
    BaseFragmentPresenter {

    override var processCommand: (() -> Unit)? = null

    override fun onViewCreated() {
    }

    override fun onDestroyView() {
    }

    fun onManageSubscriptionResult(resultCode: String) {
    }
}
