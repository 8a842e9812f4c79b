/*
 * Reads notification defaults from the app's manifest meta-data. The meta-data is loaded once, on
 * first use, and a manifest with no meta-data acts as empty.
 */
package ru.rustore.sdk.universalpush.notification

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

internal class ManifestReaderImpl(private val context: Context) {

    private val metaData: Bundle by lazy {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            ?: Bundle()
    }

    /**
     * A missing key reads as 0 from getInt, so 0 is taken as unset.
     */
    val smallIcon: Int?
        get() = metaData.getInt(KEY_ICON).takeIf { it != 0 }

    /**
     * The meta-data holds a color resource id, which getColor resolves to an ARGB value.
     */
    val color: Int?
        get() = metaData.getInt(KEY_COLOR).takeIf { it != 0 }?.let(context::getColor)

    val channelId: String?
        get() = metaData.getString(KEY_CHANNEL_ID)

    companion object {
        const val KEY_ICON = "ru.rustore.sdk.universalpush.notification_icon"
        const val KEY_COLOR = "ru.rustore.sdk.universalpush.notification_color"
        const val KEY_CHANNEL_ID = "ru.rustore.sdk.universalpush.notification_channel_id"
    }
}
