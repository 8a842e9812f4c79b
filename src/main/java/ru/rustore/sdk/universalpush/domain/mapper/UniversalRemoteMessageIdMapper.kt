/*
 * Stamps a message id with the current wall-clock time, the value that the 24-hour purge compares
 * against.
 */
package ru.rustore.sdk.universalpush.domain.mapper

import ru.rustore.sdk.universalpush.data.model.NotificationIdDto

internal class UniversalRemoteMessageIdMapper {
    fun toNotificationIdDto(universalMessageId: String): NotificationIdDto =
        NotificationIdDto(universalMessageId, System.currentTimeMillis())
}
