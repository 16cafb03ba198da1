/*
 * Holds the resource ids for one tutorial page: picture, header, body text and button label.
 */
package tele2.goodok.ru.ui.adapter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TutorialModel(
        @DrawableRes val iconId: Int,
        @StringRes val headerId: Int,
        @StringRes val textId: Int,
        @StringRes val buttonId: Int)
