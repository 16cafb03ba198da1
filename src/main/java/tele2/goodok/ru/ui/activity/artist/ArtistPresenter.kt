package tele2.goodok.ru.ui.activity.artist

import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.ui.base.BaseActivityPresenter

/**
 * setArtist must be called before the screen resumes, because resuming reads the artist.
 */
interface ArtistPresenter : BaseActivityPresenter {
    /**
     * Открывает плеер с выбранной песней.
     */
    fun onListItemClick(position: Int)

    /**
     * Устанавливает артиста
     * @param artist - объект исполнителя
     */
    fun setArtist(artist: Artist)

    /**
     * Проверяет, требуется ли догрузить контент
     */
    fun checkLoadMore()
}
