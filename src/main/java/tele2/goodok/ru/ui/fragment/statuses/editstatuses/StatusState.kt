/*
 * Mutable data holder pairing a status before and after editing with an optional melody Uri and
 * URL, an isNew flag and an integer language.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import android.net.Uri
import tele2.goodok.ru.data.entity.Status

data class StatusState(var statusOld: Status,
                            var statusNew: Status,
                            var statusMelody: Uri? = null,
                            var isNew: Boolean = false,
                            var rbtMelodyUrl: String? = null,
                            var userLang: Int = 0)
