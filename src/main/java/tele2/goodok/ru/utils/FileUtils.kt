/*
 * Derives a MIME type from a URL's file extension via the platform MimeTypeMap; null means none.
 */
package tele2.goodok.ru.utils

import android.webkit.MimeTypeMap

fun getMimeType(url: String): String? {
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)
    return if (extension == null) null
    else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}
