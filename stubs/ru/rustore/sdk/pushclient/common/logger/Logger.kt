// Stand-in for the push client's Logger.
package ru.rustore.sdk.pushclient.common.logger

interface Logger {
    fun warn(message: String)
}
