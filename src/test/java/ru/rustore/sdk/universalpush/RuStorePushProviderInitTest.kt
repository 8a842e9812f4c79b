/*
 * Checks RuStorePushProvider's init rules under a plain Application, so the push client starts
 * uninitialized. Calls made before init throw, a blank project id is refused, and a second init
 * only logs a warning under the logger's tag.
 */
package ru.rustore.sdk.universalpush

import android.app.Application
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.common.logger.DefaultLogger
import ru.rustore.sdk.universalpush.rustore.providers.RuStorePushProvider

/** A plain Application, so that nothing initializes the push client at start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuStorePushProviderInitTest {

    @Test
    fun initializesOnceAndRefusesCallsBefore() {
        val app = RuntimeEnvironment.getApplication()
        // A blank project id, a single space, gets past construction; the failure comes from init.
        val blank = RuStorePushProvider(app, " ", DefaultLogger("test"))
        assertThrows(UninitializedPropertyAccessException::class.java) { blank.subscribeToTopic("news") }
        assertThrows(IllegalStateException::class.java) { blank.init() }
        val provider = RuStorePushProvider(app, "project", DefaultLogger("test"))
        provider.init()
        assertTrue(RuStorePushClient.isInitialized)
        // The second call must log rather than throw.
        provider.init()
        assertTrue(ShadowLog.getLogsForTag("test").any { it.msg == "RuStorePushProvider already initialized" })
    }
}
