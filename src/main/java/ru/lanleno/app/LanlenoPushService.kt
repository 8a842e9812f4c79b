/*
 * Handles RuStore Push callbacks. A new token is uploaded only for a device that already has a
 * stored device_id. Messages, deleted-message notices and errors are only logged.
 */
package ru.lanleno.app

import android.util.Log
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService

/**
 * Минимальный RuStore Push listener. В MVP просто логируем.
 */
class LanlenoPushService : RuStoreMessagingService() {

    override fun onNewToken(token: String) {
        Log.i(TAG, "onNewToken")
        // Токен отправляется только если устройство уже зарегистрировано (есть device_id).
        val prefs = getSharedPreferences("lanleno", MODE_PRIVATE)
        // Without a device_id in the "lanleno" preferences, the method returns and this token is
        // neither uploaded nor saved here.
        val deviceId = prefs.getString("device_id", null) ?: return
        PushTokenUploader.upload(this, deviceId, token, "rustore")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Only the data payload is logged; the message is not otherwise handled.
        Log.i(TAG, "onMessageReceived data=${message.data}")
    }

    override fun onDeletedMessages() {
        Log.i(TAG, "onDeletedMessages")
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        Log.w(TAG, "push errors: $errors")
    }

    companion object {
        private const val TAG = "LanlenoPushService"
    }
}
