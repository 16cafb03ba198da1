/*
 * Presenter contract for this screen; it adds nothing beyond the base fragment presenter.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.main

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface MelodySettingsPresenter : BaseFragmentPresenter
