/*
 * Robolectric tests of the app's push wiring. They check that the app starts the push client at
 * launch, that a new token is uploaded only once a device id is stored, and that push events are
 * written to the log. The token test runs a local BackendStub and polls it, because uploads run on
 * their own thread.
 */
package ru.lanleno.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.lanleno.backend.BackendStub
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage

@RunWith(RobolectricTestRunner::class)
class LanlenoAppTest {
    private val service = Robolectric.setupService(LanlenoPushService::class.java)

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startInitializesPushClient() {
        assertTrue(RuntimeEnvironment.getApplication() is LanlenoApp)
        assertTrue(RuStorePushClient.isInitialized)
        assertTrue("RuStore Push initialized" in logs("LanlenoApp"))
    }

    @Test
    fun newTokenIsUploadedOnlyForRegisteredDevice() {
        // Port 0 lets the system pick a free port, which is read back through backend.port.
        val backend = BackendStub(0)
        backend.start()
        val prefs = service.getSharedPreferences("lanleno", 0)
        prefs.edit().putString("api_base_url", "http://127.0.0.1:${backend.port}").commit()
        // No device_id is stored yet, so nothing may reach the backend.
        service.onNewToken("unregistered")
        assertTrue(backend.tokens.isEmpty())

        prefs.edit().putString("device_id", "device-1").commit()
        service.onNewToken("token-1")
        val deadline = System.currentTimeMillis() + 10_000
        // Waits at most 10 seconds for the background upload before the final check.
        while (backend.tokens.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        backend.stop()
        // The backend keeps device id to (token, provider) pairs, and the provider must be
        // "rustore".
        assertEquals(mapOf("device-1" to ("token-1" to "rustore")), backend.tokens)
    }

    @Test
    fun pushEventsAreLogged() {
        service.onMessageReceived(RemoteMessage(mapOf("order" to "42")))
        service.onDeletedMessages()
        service.onError(listOf(RuStorePushClientException("no network")))
        val logged = logs("LanlenoPushService")
        assertTrue("onMessageReceived data={order=42}" in logged && "onDeletedMessages" in logged)
        assertTrue(logged.any { it.startsWith("push errors:") && "no network" in it })
    }
}
