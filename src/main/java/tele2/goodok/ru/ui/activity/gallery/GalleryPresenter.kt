/*
 * Marker contract for the gallery presenter, adding nothing beyond BaseActivityPresenter.
 */
package tele2.goodok.ru.ui.activity.gallery

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface GalleryPresenter : BaseActivityPresenter
