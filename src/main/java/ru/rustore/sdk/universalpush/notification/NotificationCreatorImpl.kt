/*
 * Builds an auto-cancelling notification whose tap starts an activity in this app. create sets the
 * title, text, icon and optional colour and image, then wraps the intent from createOpenIntent in
 * an activity PendingIntent keyed by requestCode.
 */
package ru.rustore.sdk.universalpush.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.core.app.NotificationCompat

internal class NotificationCreatorImpl(private val context: Context) : NotificationCreator {
    override fun create(
        title: String,
        body: String?,
        image: Bitmap?,
        smallIcon: Int,
        color: Int?,
        intentAction: String,
        channelId: String,
        requestCode: Int
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)

        val openAppIntent = createOpenIntent(intentAction)

        val openAppPendingIntent = createOpenAppPendingIntent(requestCode, openAppIntent)
        notificationBuilder.setContentIntent(openAppPendingIntent)

        notificationBuilder.setSmallIcon(smallIcon)

        color?.let {
            notificationBuilder.setColor(it)
        }

        if (image != null) {
            notificationBuilder.setLargeIcon(image)
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            // The image is the large icon while collapsed, and passing null to bigLargeIcon hides
            // it when expanded, so only the big picture shows.
            bigPictureStyle.bigPicture(image).bigLargeIcon(null as Bitmap?)
            notificationBuilder.setStyle(bigPictureStyle)
        }
        notificationBuilder.setAutoCancel(true)

        return notificationBuilder.build()
    }

    private fun createOpenAppPendingIntent(
        requestCode: Int,
        openAppIntent: Intent
    ): PendingIntent {
        // A later call with the same requestCode and a matching intent reuses the existing
        // PendingIntent, updated in place, so distinct request codes keep the taps of separate
        // notifications apart.
        return PendingIntent.getActivity(
            context,
            requestCode,
            openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun createOpenIntent(intentAction: String): Intent {
        Log.d("createOpenIntent", "intentAction = " + intentAction)
        // The default action opens the app's launcher activity when there is one
        val intent = if (intentAction == Intent.ACTION_MAIN) {
            Log.d("createOpenIntent", "createOpenIntent default")
            // Falls back to a bare action intent when the package has no launcher activity.
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(intentAction)
        } else {
            Intent(intentAction)
        }

        // Setting the package limits the implicit action to activities in this app.
        intent.setPackage(context.packageName)
        // NEW_TASK lets an activity start from a non-activity context, and CLEAR_TOP clears any
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
