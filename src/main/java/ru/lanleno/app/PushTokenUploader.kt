/*
 * Sends a device's push token and its provider name as a JSON POST to the backend whose base URL
 * is stored under "api_base_url" in the "lanleno" shared preferences. While that URL is unset
 * nothing is sent. Otherwise each call starts its own thread, and the outcome, a status code or an
 * exception message, is only logged, never returned or retried.
 */
package ru.lanleno.app

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

object PushTokenUploader {
    private const val TAG = "PushTokenUploader"

    fun upload(context: Context, deviceId: String, token: String, provider: String) {
        val baseUrl = context.getSharedPreferences("lanleno", Context.MODE_PRIVATE).getString("api_base_url", null)
        if (baseUrl == null) {
            Log.w(TAG, "api_base_url not set — token not sent")
            return
        }
        val body = JSONObject()
            .put("device_id", deviceId)
            .put("token", token)
            .put("provider", provider)
            .toString()
        thread {
            try {
                // The request URL is the stored base URL with "/push-token" appended.
                val connection = URL("$baseUrl/push-token").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Reading responseCode waits for the server's reply.
                Log.i(TAG, "push token upload: HTTP ${connection.responseCode}")
                connection.disconnect()
            } catch (e: Exception) {
                Log.w(TAG, "push token upload failed: ${e.message}")
            }
        }
    }
}
