/*
 * Combines the base fragment presenter, bound to MelodySettingsView, with MelodySettingsPresenter.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.main

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractMelodySettingsPresenter :
    BaseFragmentPresenterBase<MelodySettingsView>(),
    MelodySettingsPresenter
