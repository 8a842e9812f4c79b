/*
 * Robolectric tests of the universal push library through its RuStore provider and messaging
 * service. They cover availability, topics and tokens, the mapping of notification JSON out of
 * message data, once-only delivery and display of universal messages, the provider tag on other
 * events, and NotificationController's manifest fallbacks. Display is checked through the shadow
 * NotificationManager.
 */
package ru.rustore.sdk.universalpush

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.logger.DefaultLogger
import ru.rustore.sdk.universalpush.notification.*
import ru.rustore.sdk.universalpush.rustore.messaging.*
import ru.rustore.sdk.universalpush.rustore.providers.RuStorePushProvider

@RunWith(RobolectricTestRunner::class)
class UniversalPushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow records every posted notification, so tests read titles, channels and intents
     * back from it.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val service = Robolectric.setupService(RuStoreUniversalMessagingService::class.java)
    private val provider = RuStorePushProvider(app, "project", ru.rustore.sdk.pushclient.common.logger.DefaultLogger())

    /**
     * Polls for up to 10 seconds, so a notification posted on another thread still counts;
     * single() fails if none or more than one was posted.
     */
    private fun posted(): Notification {
        val deadline = System.currentTimeMillis() + 10_000
        while (notifications.size() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return notifications.allNotifications.single()
    }

    @Test
    fun availableOnlyWithStoreInstalled() = runBlocking {
        assertFalse(provider.checkAvailability(app).await())
        // Once the ru.vk.store package is installed, the push client reports the feature as
        // available.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "ru.vk.store" })
        assertTrue(provider.checkAvailability(app).await())
    }

    @Test
    fun topicsReachPushClient() {
        provider.subscribeToTopic("news")
        assertTrue("news" in RuStorePushClient.topics)
        provider.unsubscribeFromTopic("news")
        assertTrue(RuStorePushClient.topics.isEmpty())
    }

    @Test
    fun tokensReachPushClient() = runBlocking {
        val token = provider.getToken().await()
        // The same token comes back until it is deleted; afterwards a different one is issued.
        assertEquals(token, provider.getToken().await())
        provider.deleteToken(token).await()
        assertNotEquals(token, provider.getToken().await())
    }

    @Test
    fun mapsNotificationOutOfData() {
        val generic = mapOf("universal-notification" to """{"title":"generic"}""", "order" to "42")
        // Carries both notification keys: the Android one must win and neither may remain in data,
        // while the other fields are copied across unchanged.
        val message = RemoteMessage(generic + ("universal-android-notification" to """{"title":"android"}"""),
            byteArrayOf(1), "m1", "sender", "orders", 60, 1).toUniversalRemoteMessage()
        assertEquals(listOf("android", mapOf("order" to "42"), 1, "m1", "sender", "orders", 60, 1),
            message.run { listOf(notification?.title, data, rawData?.size, messageId, from, collapseKey, ttl, priority) })
        assertEquals("generic", RemoteMessage(generic).toUniversalRemoteMessage().notification?.title)
        assertNull(RemoteMessage(mapOf("order" to "42")).toUniversalRemoteMessage().notification)
    }

    @Test
    fun universalMessageIsHandedOnOnceAndShown() {
        val image = File("src/main/res/drawable/ic_push.png").readBytes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Serves the app's ic_push drawable on any path, so the notification has a real image to
        // download.
        server.createContext("/") { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.use { out -> out.write(image) } }
        server.start()
        val received = LinkedBlockingQueue<Map<String, String>>()
        // Messages are told apart by the value under this key: value 1 is resent and must be
        // dropped, then value 2 must get through.
        val id = "universal-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"
        // Arrives before init and before any callback exists; the sleep lets its handling finish
        // before the callback is set.
        service.onMessageReceived(RemoteMessage(mapOf(id to "0")))
        Thread.sleep(500)
        RuStoreUniversalPushClient.init(app)
        RuStoreUniversalPushClient.onMessageReceived = { received.add(it.data) }
        val universal = RemoteMessage(mapOf(id to "1", "universal-notification" to """{"title":"Sale","body":"Today",
            "image":"http://127.0.0.1:${server.address.port}/","channelId":"offers","color":"#FF0000","clickAction":"OPEN"}"""))

        service.onMessageReceived(universal)
        // Only the id entry may come through, because the notification JSON is stripped from the
        // data handed to the app.
        assertEquals(mapOf(id to "1"), received.poll(10, SECONDS))
        val shown = posted()
        server.stop(0)
        // "#FF0000" must become Color.RED, and the click action must become the content intent's
        // action.
        assertEquals(listOf("Sale", "Today", "offers", Color.RED, "OPEN"), shown.run { listOf(extras.getString(Notification.EXTRA_TITLE),
            extras.getString(Notification.EXTRA_TEXT), channelId, color, shadowOf(contentIntent).savedIntent.action) })
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))

        // Resending the same message must neither reach the callback nor post a second
        // notification.
        service.onMessageReceived(universal)
        service.onMessageReceived(RemoteMessage(mapOf(id to "2")))
        assertEquals(mapOf(id to "2"), received.poll(10, SECONDS))
        // The pause gives any duplicate delivery time to arrive before the queue is checked as
        // empty.
        Thread.sleep(300)
        assertEquals(0, received.size)
        assertEquals(1, notifications.size())
        service.onMessageReceived(RemoteMessage(mapOf("order" to "42")))
        // A plain message bypasses the universal path and reaches the callback at once, so poll
        // needs no wait.
        assertEquals(mapOf("order" to "42"), received.poll())
    }

    @Test
    fun otherEventsReachCallbacksWithProviderType() {
        val events = mutableListOf<Any>()
        RuStoreUniversalPushClient.onNewToken = { provider, token -> events.add("$provider $token") }
        RuStoreUniversalPushClient.onDeletedMessages = { provider -> events.add(provider) }
        RuStoreUniversalPushClient.onPushClientError = { provider, errors -> events.add(provider to errors) }
        val errors = listOf(RuStorePushClientException("no network"))
        service.onNewToken("token")
        service.onDeletedMessages()
        service.onError(errors)
        // Every event must arrive, in this order, with the "rustore" provider type.
        assertEquals(listOf("rustore token", "rustore", "rustore" to errors), events)
    }

    @Test
    fun notificationFallsBackToManifestDefaults() {
        val logger = DefaultLogger("test")
        NotificationController(app, NotificationCreatorImpl(app), ManifestReaderImpl(app), ImageDownloaderImpl(logger), logger)
            .showNotification(UniversalNotification("Hi", null, "http://127.0.0.1:1/", null, null, null))
        val shown = posted()
        fun res(name: String, type: String) = app.resources.getIdentifier(name, type, app.packageName)
        // Expected values come from the app's manifest defaults and the ACTION_MAIN fallback;
        // resources are looked up by name.
        assertEquals(listOf("lanleno_push", app.getColor(res("push_notification", "color")), res("ic_push", "drawable"), Intent.ACTION_MAIN),
            shown.run { listOf(channelId, color, smallIcon.resId, shadowOf(contentIntent).savedIntent.action) })
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE))
    }
}
