// Stand-in for the push client's DefaultLogger: logs through android.util.Log.
package ru.rustore.sdk.pushclient.common.logger

import android.util.Log

class DefaultLogger(private val tag: String = "RuStorePush") : Logger {
    override fun warn(message: String) {
        Log.w(tag, message)
    }
}
