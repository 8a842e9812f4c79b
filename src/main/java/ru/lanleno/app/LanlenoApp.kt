/*
 * Initializes the RuStore Push client with a project id and the SDK's default logger when the
 * application process starts.
 */
package ru.lanleno.app

import android.app.Application
import android.util.Log
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.common.logger.DefaultLogger

class LanlenoApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Trimming makes a whitespace-only id count as empty, which skips initialization.
        val projectId = "YOUR_RUSTORE_PROJECT_ID".trim()
        if (projectId.isEmpty()) {
            Log.i(TAG, "RuStore Push project id empty — skip init (set later in keystore.properties)")
            return
        }
        // Any Throwable is caught and logged, so a failed push setup does not crash app startup.
        try {
            RuStorePushClient.init(
                this,
                projectId,
                DefaultLogger(),
            )
            Log.i(TAG, "RuStore Push initialized")
        } catch (e: Throwable) {
            Log.w(TAG, "RuStore Push init failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "LanlenoApp"
    }
}
