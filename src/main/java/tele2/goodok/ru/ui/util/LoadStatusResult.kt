/*
 * Holds a loaded melody's id, URL, default flag, optional melody and language.
 */
package tele2.goodok.ru.ui.util

import tele2.goodok.ru.data.entity.melody.MelodyRbt

data class LoadStatusResult(
    val idmmp: Long,
    val melodyUrl: String,
    val isDefault: Boolean,
    val melody: MelodyRbt? = null,
    val userLang: Int? = null
)
