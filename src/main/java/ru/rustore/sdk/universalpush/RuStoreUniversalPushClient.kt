/*
 * Public entry point of the universal push library. The app calls init once and assigns the
 * callbacks, and the library's services call the internal forwarders as events arrive. A callback
 * left null makes its event drop silently, and each forwarder runs its callback on the caller's
 * thread.
 */
package ru.rustore.sdk.universalpush

import android.content.Context
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

/**
 * init() at start; a callback for each push event, called on the thread that delivers it.
 */
public object RuStoreUniversalPushClient {

    public var onMessageReceived: ((UniversalRemoteMessage) -> Unit)? = null
    public var onNewToken: ((providerType: String, token: String) -> Unit)? = null
    public var onDeletedMessages: ((providerType: String) -> Unit)? = null
    public var onPushClientError: ((providerType: String, errors: List<Throwable>) -> Unit)? = null

    public fun init(context: Context) {
        // Only the application context is handed on, whatever context the caller passes.
        RuStoreUniversalPushManager.init(context.applicationContext)
    }

    internal fun messageReceived(message: UniversalRemoteMessage) {
        onMessageReceived?.invoke(message)
    }

    internal fun newToken(providerType: String, token: String) {
        onNewToken?.invoke(providerType, token)
    }

    internal fun deletedMessages(providerType: String) {
        onDeletedMessages?.invoke(providerType)
    }

    internal fun pushClientError(providerType: String, errors: List<Throwable>) {
        onPushClientError?.invoke(providerType, errors)
    }
}
