/*
 * Loads the melodies stored on the device once storage read permission is granted, keeps them with
 * a filtered copy, and tells the view to show the list, an empty state, an empty search or an
 * error. onResume starts the permission check only while no list is stored; without permission the
 * view is asked for the access dialog instead. The latest search query is recorded even before
 * loading ends, so onMelodiesLoaded applies it when results arrive. A clicked melody must pass a
 * size cap and then an audio format check before the view is told to start its upload.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import java.io.File
import moxy.InjectViewState
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

@InjectViewState
class ChooseMelodyPresenterImpl(
    private val context: Context,
    private val resourcesRepository: ResourcesRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    private val deviceContentRepository: DeviceContentRepository,
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractChooseMelodyPresenter(userProfileRepository, userContentRepository) {

    /**
     * Null until a load succeeds; a failed load also stores null, so the next onResume tries
     * again, while an empty list counts as loaded.
     */
    private var melodies: List<MelodyEntity>? = null
    /**
     * Refilled in place and handed to showMelodies, holding either all stored melodies or the
     * current search matches.
     */
    private val melodiesToShow = mutableListOf<MelodyEntity>()

    /**
     * Recorded by onSearchChanged whether or not melodies are loaded yet.
     */
    private var previousSearch: String? = null

    private val notInitialized: Boolean
        get() = melodies == null

    private val initialized: Boolean
        get() = !notInitialized

    override fun onResume() {
        super.onResume()

        if (notInitialized) {
            checkStoragePermission()
        }
    }

    private fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, ChooseMelodyActivity.READ_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            loadMelodies()
        } else {
            prepareDialog()
        }
    }

    private fun loadMelodies() {
        // A load error goes through onMelodiesLoaded(null), which shows the empty view and leaves
        // melodies null.
        executeSingle(deviceContentRepository.getLocalMelodies(), ::onMelodiesLoaded, {
            onMelodiesLoaded(null)
        })
    }

    private fun prepareDialog() {
        // The stored flag becomes the dialog's firstTime argument; if reading it fails, false is
        // passed.
        executeSingle(localSettingsRepository.isFirstRequestPermissionStorage(), {
            viewState.showAccessStorageDialog(it)
        }, {
            viewState.showAccessStorageDialog(false)
        })
    }

    @VisibleForTesting
    fun onMelodiesLoaded(melodies: List<MelodyEntity>?) {
        viewState.hideProgress()
        this.melodies = melodies

        melodies?.also {
            melodiesToShow.clear()
            melodiesToShow.addAll(it)
        }

        // A pending non-blank query takes priority over the full list, so a search typed during
        // loading is applied.
        if (melodies == null || melodies.isEmpty()) {
            viewState.showEmptyView()
        } else if (!previousSearch.isNullOrBlank()) {
            filterMelodies(previousSearch.orEmpty())
        } else {
            viewState.showMelodies(melodiesToShow)
        }
    }

    override fun onSearchChanged(newQuery: String?) {
        // TextUtils.equals treats two nulls as equal, so repeating the same query does nothing.
        if (!TextUtils.equals(newQuery, previousSearch)) {
            previousSearch = newQuery

            if (initialized) {
                if (newQuery.isNullOrBlank()) {
                    melodiesToShow.apply {
                        clear()

                        // The !! holds because this branch runs only when initialized, meaning
                        // melodies is non-null.
                        val storedMelodies = melodies!!

                        if (storedMelodies.isEmpty()) {
                            viewState.showEmptyView()
                        } else {
                            addAll(storedMelodies)
                            viewState.showMelodies(this)
                        }
                    }
                } else {
                    filterMelodies(newQuery)
                }
            }
        }
    }

    private fun filterMelodies(query: String) {
        melodiesToShow.clear()
        val melodies = this.melodies
        if (melodies == null) {
            viewState.showEmptySearch()
            return
        }
        // Case-insensitive substring match: the query "rock" keeps a title such as "Hard ROCK
        // Song".
        melodiesToShow.addAll(melodies.filter { it.title.contains(query, true) })

        if (melodiesToShow.isEmpty()) {
            viewState.showEmptySearch()
        } else {
            viewState.showMelodies(melodiesToShow)
        }
    }

    override fun onMelodyClicked(melody: MelodyEntity) {
        val file = File(melody.path)

        // FILE_MAX_SIZE is 10 * 1024 * 1024 = 10,485,760 bytes; File.length() returns 0 for a
        // missing file, so such a path passes this check and goes on to the format check.
        if (file.length() > FILE_MAX_SIZE) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_max_file_size))
        } else {
            val uri = Uri.fromFile(file)

            // A failed format check is reported with the same wrong-format message as an
            // unsupported file.
            executeSingle(deviceContentRepository.isSupportedAudio(uri), {
                if (it) {
                    viewState.startUpload(melody.title, uri)
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_format_ugc))
                }
            }, {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_format_ugc))
            })
        }
    }

    companion object {
        // 10MB
        private const val FILE_MAX_SIZE = 10 * 1024 * 1024
    }

}
