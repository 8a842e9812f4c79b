/*
 * Turns a UniversalNotification into a posted Android notification. Each missing field falls back
 * to the manifest default, then to a fixed value. The channel is created on first use, and the
 * image is downloaded synchronously before the notification is built. An in-memory counter gives
 * every notification its own id.
 */
package ru.rustore.sdk.universalpush.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicInteger
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.logger.DefaultLogger

internal class NotificationController(
    private val context: Context,
    private val notificationCreator: NotificationCreator,
    private val manifestReader: ManifestReaderImpl,
    private val imageDownloader: ImageDownloaderImpl,
    private val logger: DefaultLogger
) {
    /**
     * Starts at 0 for each instance, so the first id is 1; the same id is also passed as the
     * request code.
     */
    private val nextId = AtomicInteger()

    fun showNotification(notification: UniversalNotification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Example: with no channel in the message and "lanleno_push" in the manifest, the result
        // is "lanleno_push"; with neither, it is "default".
        val channelId = notification.channelId ?: manifestReader.channelId ?: "default"
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // The channel's visible name is its id.
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val id = nextId.incrementAndGet()
        val androidNotification = notificationCreator.create(
            title = notification.title.orEmpty(),
            body = notification.body,
            image = notification.imageUrl?.let(imageDownloader::download),
            smallIcon = manifestReader.smallIcon ?: context.applicationInfo.icon,
            color = notification.color ?: manifestReader.color,
            intentAction = notification.clickAction ?: Intent.ACTION_MAIN,
            channelId = channelId,
            requestCode = id
        )
        notificationManager.notify(id, androidNotification)
        logger.info("notification $id shown")
    }
}
