package ru.rustore.sdk.universalpush.domain.model

/**
 * A notification as the sender put it into the message data. color is an ARGB value.
 */
class UniversalNotification(
    val title: String?,
    val body: String?,
    val imageUrl: String?,
    val channelId: String?,
    val color: Int?,
    val clickAction: String?
)
