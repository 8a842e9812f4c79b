/*
 * Blocking fetch of an image URL into a Bitmap on the calling thread. Any failure is logged and
 * yields null, as does data that BitmapFactory cannot decode.
 */
package ru.rustore.sdk.universalpush.notification

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL
import ru.rustore.sdk.universalpush.logger.DefaultLogger

internal class ImageDownloaderImpl(private val logger: DefaultLogger) {
    fun download(url: String): Bitmap? =
        try {
            URL(url).openStream().use(BitmapFactory::decodeStream)
        } catch (e: Exception) {
            logger.warn("image download failed: $url", e)
            null
        }
}
