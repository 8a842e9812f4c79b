/*
 * Converts a RuStore RemoteMessage into the provider-neutral UniversalRemoteMessage. Notification
 * fields are read from the message's data map into a separate notification object, and the
 * remaining fields are copied across.
 */
package ru.rustore.sdk.universalpush.rustore.messaging

import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.universalpush.domain.mapper.UniversalNotificationMapper
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

fun RemoteMessage.toUniversalRemoteMessage(): UniversalRemoteMessage {
    val notification: UniversalNotification? = UniversalNotificationMapper.toUniversalNotification(data)
    val androidNotification: UniversalNotification? = UniversalNotificationMapper.toUniversalAndroidNotification(data)
    // When both mappers return a notification, the Android-specific one is kept. The field is null
    // only when both mappers return null.
    return UniversalRemoteMessage(
        data = UniversalNotificationMapper.removeNotification(data),
        rawData = rawData,
        notification = androidNotification ?: notification,
        ttl = ttl,
        collapseKey = collapseKey,
        from = from,
        messageId = messageId,
        priority = priority,
    )
}
