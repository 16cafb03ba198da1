/*
 * Joins the RingtoneView-bound fragment presenter base with RingtonePresenter into one type for
 * injection.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractRingtonePresenter :
    BaseFragmentPresenterBase<RingtoneView>(),
    RingtonePresenter
