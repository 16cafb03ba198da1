/*
 * Binds the about-service presenter contract to the shared fragment presenter base.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractAboutServicePresenter :
    BaseFragmentPresenterBase<AboutServiceView>(), AboutServicePresenter
