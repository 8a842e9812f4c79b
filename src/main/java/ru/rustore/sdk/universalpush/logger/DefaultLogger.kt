/*
 * Thin android.util.Log wrapper; createLogger nests tags, so "Push" then "Image" logs as
 * "Push:Image".
 */
package ru.rustore.sdk.universalpush.logger

import android.util.Log

internal class DefaultLogger(private val tag: String) {

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun warn(message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun createLogger(tag: String): DefaultLogger = DefaultLogger("${this.tag}:$tag")
}
