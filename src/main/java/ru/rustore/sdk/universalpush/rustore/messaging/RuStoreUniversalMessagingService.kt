/*
 * Bridges the push client's service hooks to the universal push library, tagging each event with
 * the provider type "rustore". Every hook runs synchronously on the thread that calls it.
 */
package ru.rustore.sdk.universalpush.rustore.messaging

import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService
import ru.rustore.sdk.universalpush.RuStoreUniversalPushClient
import ru.rustore.sdk.universalpush.RuStoreUniversalPushManager

/**
 * Hands the push client's events to the library.
 */
class RuStoreUniversalMessagingService : RuStoreMessagingService() {

    override fun onNewToken(token: String) {
        RuStoreUniversalPushManager.processToken(PROVIDER_TYPE, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages that the manager recognizes go to processMessage; all others are converted and
        // handed straight to the app's onMessageReceived callback.
        if (RuStoreUniversalPushManager.isUniversalPushMessage(message.data)) {
            RuStoreUniversalPushManager.processMessage(message.toUniversalRemoteMessage())
        } else {
            RuStoreUniversalPushClient.messageReceived(message.toUniversalRemoteMessage())
        }
    }

    override fun onDeletedMessages() {
        RuStoreUniversalPushManager.processDeletedMessages(PROVIDER_TYPE)
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        RuStoreUniversalPushManager.processPushClientError(PROVIDER_TYPE, errors)
    }

    companion object {
        const val PROVIDER_TYPE = "rustore"
    }
}
