/*
 * Declares the splash presenter contract, adding nothing beyond BaseActivityPresenter.
 */
package tele2.goodok.ru.ui.activity.splash

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SplashPresenter: BaseActivityPresenter
