/*
 * Declares media lookups on the device as Rx sources: a URI's path, title or MIME type, audio
 * listed as melody entities, and image URIs. Path lookups return Maybe and may finish empty.
 */
package tele2.goodok.ru.data.device

import android.net.Uri
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.MelodyEntity

interface MediaDatasource {

    fun getPathByUri(uri: Uri): Maybe<String>

    fun getAudio(audioUri: Uri): Single<List<MelodyEntity>>

    fun getSongTitle(songUri: Uri): Single<String>

    fun getRealPathFromUri(uriString: String): Maybe<String>

    fun getImagesUris(): Single<List<Uri>>

    fun getMimeType(uri: Uri): Single<String>
}
