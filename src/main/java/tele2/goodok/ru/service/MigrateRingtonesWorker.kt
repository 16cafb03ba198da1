/*
 * A one-time background job that marks ringtone migration as done in local settings, then scans
 * the public Ringtones directory for files whose names start with G2KT2. For each file it parses
 * the marketplace id in the name, fetches that marketplace entry over the network and saves a
 * local ringtone record in the database. Every Rx call is blocked on inside doWork, which
 * WorkManager runs off the main thread. A failure on one file is logged and reported to
 * Crashlytics, and the loop moves on to the next file.
 */
package tele2.goodok.ru.service

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.local.db.AppDatabaseDatasource
import tele2.goodok.ru.data.network.ContentNetworkDatasource
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.ui.util.FileDownloadUtil

class MigrateRingtonesWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params), KoinComponent {
    private val localSettingsRepository: LocalSettingsRepository by inject()

    private val contentNetworkDatasource: ContentNetworkDatasource by inject()

    private val appDatabaseDatasource: AppDatabaseDatasource by inject()

    companion object {

        private const val LOG_TAG = "MigrateRingtonesWorker"

        // Enqueues a single run with no constraints, using the default WorkManager instance.
        fun start() {
            val work = OneTimeWorkRequest.Builder(MigrateRingtonesWorker::class.java)
                .build()
            WorkManager.getInstance().enqueue(work)
        }
    }

    override fun doWork(): Result {
        // The flag is written before the scan, so it stays set even when the directory is missing
        // or every file fails.
        localSettingsRepository.setRingtonesMigrated().blockingAwait()

        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)

        return if (!directory.isDirectory) {
            Result.success()
        } else {
            // listFiles gives null on an I/O error, and that case also ends the job as a success.
            val ringtones = directory.listFiles()
                ?.toList()
                ?.filter { it.name.startsWith("G2KT2") }
                ?: return Result.success()

            for (ringtone in ringtones) {
                // Имя файла рингтона в формате: G2KT2{idMMP}DELI{Название}
                val name = ringtone.name
                try {
                    // найдем "G2KT2" и передвинем указатель на 5 символов
                    val idMmpBeg = name.indexOf("G2KT2") + 5
                    val idMpeEnd = name.indexOf("DELI")

                    val idMmpStr: String = name.substring(idMmpBeg, idMpeEnd)
                    val idMmpLong: Long = java.lang.Long.parseLong(idMmpStr)

                    val marketplace = contentNetworkDatasource.getMelodyMarketplaceById(idMmpLong).blockingGet()

                    // Going through toInt keeps only the low 32 bits of each id before it is
                    // widened back to Long.
                    val idInt = marketplace.melody.id.toInt().toLong()
                    val idMmpInt = marketplace.idMelodyMarketplace.toInt().toLong()
                    val melodyName = marketplace.melody.title
                    val artistName = marketplace.melody.primaryArtist.title
                    createLocalMelody(idInt, idMmpInt, melodyName, artistName)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "error while migrating item $name", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            Result.success()
        }
    }

    private fun createLocalMelody(id: Long, mmpid: Long, melodyName: String, artistName: String) {
        val ringtone = RingtoneLocalMelody()

        ringtone.melodyId = id
        ringtone.melodyMarketplaceId = mmpid
        ringtone.fileUrl = FileDownloadUtil.createFileUrl(id)
        ringtone.filePath = FileDownloadUtil.createFilePath(mmpid, melodyName, artistName)
        ringtone.melodyTitle = (melodyName)
        ringtone.artistTitle = (artistName)

        // Blocks until the row is written, so an insert error reaches the caller's catch.
        appDatabaseDatasource.insertRingtone(ringtone).blockingAwait()
    }
}
