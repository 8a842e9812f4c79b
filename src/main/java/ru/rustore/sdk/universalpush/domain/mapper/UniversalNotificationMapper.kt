/*
 * Pulls notification JSON out of a push's data map. The generic entry and the Android-only entry
 * are parsed the same way, and removeNotification returns the data without either key. Malformed
 * JSON or an unparseable color throws out of the parse to the caller.
 */
package ru.rustore.sdk.universalpush.domain.mapper

import android.graphics.Color
import org.json.JSONObject
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification

/**
 * A notification is a JSON object in the data: {"title", "body", "image", "channelId", "color", "clickAction"}.
 */
object UniversalNotificationMapper {
    const val KEY_NOTIFICATION = "universal-notification"
    const val KEY_ANDROID_NOTIFICATION = "universal-android-notification"

    fun toUniversalNotification(data: Map<String, String>): UniversalNotification? =
        data[KEY_NOTIFICATION]?.let(::parse)

    fun toUniversalAndroidNotification(data: Map<String, String>): UniversalNotification? =
        data[KEY_ANDROID_NOTIFICATION]?.let(::parse)

    /**
     * Subtracting a key set builds a new map; keys that are not present are ignored.
     */
    fun removeNotification(data: Map<String, String>): Map<String, String> =
        data - setOf(KEY_NOTIFICATION, KEY_ANDROID_NOTIFICATION)

    private fun parse(value: String): UniversalNotification {
        val json = JSONObject(value)
        // Absent keys give null rather than the exception that getString would throw.
        fun text(name: String): String? = if (json.has(name)) json.getString(name) else null
        return UniversalNotification(
            title = text("title"),
            body = text("body"),
            imageUrl = text("image"),
            channelId = text("channelId"),
            color = text("color")?.let(Color::parseColor),
            clickAction = text("clickAction")
        )
    }
}
