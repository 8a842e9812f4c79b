// Stand-in for the push client: a device's token, topics and availability (ru.vk.store installed).
package ru.rustore.sdk.pushclient

import android.app.Application
import android.content.pm.PackageManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.pushclient.common.logger.Logger

object RuStorePushClient {
    private const val STORE_PACKAGE = "ru.vk.store"

    private lateinit var application: Application
    private var token: String? = null
    internal val topics = mutableSetOf<String>()

    val isInitialized: Boolean
        get() = this::application.isInitialized

    fun init(application: Application, projectId: String, logger: Logger) {
        require(projectId.isNotBlank()) { "projectId can't be empty" }
        this.application = application
    }

    fun checkPushAvailability(): Task<FeatureAvailabilityResult> = TaskHelper.wrap(Dispatchers.IO) {
        try {
            application.packageManager.getPackageInfo(STORE_PACKAGE, 0)
            FeatureAvailabilityResult.Available
        } catch (e: PackageManager.NameNotFoundException) {
            FeatureAvailabilityResult.Unavailable
        }
    }

    @Synchronized
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String) {
        topics.remove(topic)
    }

    @Synchronized
    fun getToken(): Task<String> {
        // Here the token is a random UUID made on the device, whereas the real client gets its
        // token from the RuStore push service.
        val current = token ?: UUID.randomUUID().toString().also { token = it }
        return TaskHelper.wrap(Dispatchers.IO) { current }
    }

    @Synchronized
    fun deleteToken(): Task<Unit> {
        token = null
        return TaskHelper.wrap(Dispatchers.IO) {}
    }
}
