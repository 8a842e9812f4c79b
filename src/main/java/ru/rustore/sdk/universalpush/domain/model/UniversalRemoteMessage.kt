/*
 * Holds one received push message: string data, optional raw bytes and notification, and optional
 * delivery metadata.
 */
package ru.rustore.sdk.universalpush.domain.model

class UniversalRemoteMessage(
    val data: Map<String, String>,
    val rawData: ByteArray?,
    val notification: UniversalNotification?,
    val senderId: String? = null,
    val from: String? = null,
    val to: String? = null,
    val collapseKey: String? = null,
    val messageId: String? = null,
    val messageType: String? = null,
    val sentTime: Long? = null,
    val ttl: Int = 0,
    val priority: Int = 0
) {

    companion object {

        /**
         * A message built without an explicit priority gets 0, so it reads as this value.
         */
        const val PRIORITY_UNKNOWN = 0

        const val PRIORITY_HIGH = 1

        const val PRIORITY_NORMAL = 2
    }

}
