/*
 * Adapts the static RuStorePushClient to the PushServiceProvider interface. init() must be called
 * first, because it initializes the client with the application, projectId and logger. Every other
 * method checks RuStorePushClient.isInitialized, throws UninitializedPropertyAccessException if
 * the client is not initialized, and otherwise delegates to the client.
 */
package ru.rustore.sdk.universalpush.rustore.providers

import android.app.Application
import android.content.Context
import kotlinx.coroutines.Dispatchers
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.common.logger.Logger
import ru.rustore.sdk.universalpush.providers.PushServiceProvider

public class RuStorePushProvider(
    private val application: Application,
    private val projectId: String,
    private val logger: Logger,
) : PushServiceProvider {

    /**
     * Synchronized on this instance, so two concurrent init() calls on the same provider cannot
     * both pass the isInitialized check. Separate provider instances are not serialized against
     * each other.
     */
    @Synchronized
    override fun init() {
        if (!RuStorePushClient.isInitialized) {
            // A blank projectId throws IllegalStateException; for example, "  " fails. The check
            // runs only when the client is not yet initialized, so once it is, any projectId is
            // accepted.
            check(projectId.isNotBlank()) {
                "projectId can't be empty"
            }
            RuStorePushClient.init(application, projectId, logger)
        } else {
            logger.warn("RuStorePushProvider already initialized")
        }
    }

    override fun checkAvailability(context: Context): Task<Boolean> {
        if (!RuStorePushClient.isInitialized) {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
        return TaskHelper.wrap(Dispatchers.IO) {
            // The wrapped work runs on Dispatchers.IO. The task yields true only for
            // FeatureAvailabilityResult.Available, and false for any other result.
            RuStorePushClient.checkPushAvailability().await() == FeatureAvailabilityResult.Available
        }
    }

    override fun subscribeToTopic(topic: String) {
        if (!RuStorePushClient.isInitialized) {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
        RuStorePushClient.subscribeToTopic(topic)
    }

    override fun unsubscribeFromTopic(topic: String) {
        if (!RuStorePushClient.isInitialized) {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
        RuStorePushClient.unsubscribeFromTopic(topic)
    }

    override fun getToken(): Task<String> {
        if (!RuStorePushClient.isInitialized) {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
        return RuStorePushClient.getToken()
    }

    override fun deleteToken(token: String): Task<Unit> {
        if (!RuStorePushClient.isInitialized) {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
        return RuStorePushClient.deleteToken()
    }
}
