/*
 * Common face of a push provider: setup, an availability check, topic subscription and token
 * handling, with the asynchronous calls returning Task.
 */
package ru.rustore.sdk.universalpush.providers

import android.content.Context
import ru.rustore.sdk.core.tasks.Task

interface PushServiceProvider {
    fun init()

    fun checkAvailability(context: Context): Task<Boolean>

    fun subscribeToTopic(topic: String)

    fun unsubscribeFromTopic(topic: String)

    fun getToken(): Task<String>

    fun deleteToken(token: String): Task<Unit>
}
