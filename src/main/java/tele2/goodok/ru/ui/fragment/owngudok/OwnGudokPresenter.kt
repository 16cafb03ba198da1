/*
 * Declares the user actions an own gudok screen reports to its presenter: record, upload and
 * choosing a melody.
 */
package tele2.goodok.ru.ui.fragment.owngudok

import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface OwnGudokPresenter : BaseFragmentPresenter {
    fun clickedButtonRecord()
    fun clickedButtonUpload()
    fun onMelodySelected(melody: MelodyEntity)
}
