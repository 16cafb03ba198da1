/*
 * Contract for turning a local audio file into a ringtone media entry, delivered asynchronously as
 * a Single of its Uri.
 */
package tele2.goodok.ru.data.device

import android.net.Uri

import io.reactivex.rxjava3.core.Single

interface RingtoneDatasource {

    fun createRingtone(
        fileUrl: String,
        filePath: String,
        ringtoneUriString: String?,
        melodyName: String,
        artistName: String
    ): Single<Uri>

}
