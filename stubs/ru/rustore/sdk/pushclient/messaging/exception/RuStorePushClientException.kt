// Stand-in for the push client's error type.
package ru.rustore.sdk.pushclient.messaging.exception

open class RuStorePushClientException(message: String) : RuntimeException(message)
