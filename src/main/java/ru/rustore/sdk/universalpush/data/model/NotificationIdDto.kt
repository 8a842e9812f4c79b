/*
 * One row of notification_ids: a message id and its receive time in epoch milliseconds.
 */
package ru.rustore.sdk.universalpush.data.model

internal class NotificationIdDto(val id: String, val receivedAt: Long)
