// Stand-in for the push client's RemoteMessage: a push as it arrives.
package ru.rustore.sdk.pushclient.messaging.model

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val rawData: ByteArray? = null,
    val messageId: String? = null,
    val from: String? = null,
    val collapseKey: String? = null,
    val ttl: Int = 0,
    val priority: Int = 0,
)
