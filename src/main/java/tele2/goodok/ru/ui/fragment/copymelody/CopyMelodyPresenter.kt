/*
 * Presenter contract with one action, performCopyMelodies, taking the entered phone number.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface CopyMelodyPresenter : BaseFragmentPresenter {

        fun performCopyMelodies(phone: String)
}
