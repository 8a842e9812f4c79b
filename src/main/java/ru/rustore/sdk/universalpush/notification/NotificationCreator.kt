/*
 * Builds the Android Notification from values that are already resolved; NotificationController
 * decides every fallback before calling it.
 */
package ru.rustore.sdk.universalpush.notification

import android.app.Notification
import android.graphics.Bitmap

internal interface NotificationCreator {
    fun create(
        title: String,
        body: String?,
        image: Bitmap?,
        smallIcon: Int,
        color: Int?,
        intentAction: String,
        channelId: String,
        requestCode: Int
    ): Notification
}
