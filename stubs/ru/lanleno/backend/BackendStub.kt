// Stand-in for the Lanleno backend: keeps the latest token and provider for each device id.
package ru.lanleno.backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class BackendStub(port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** device id to (token, provider). */
    val tokens = ConcurrentHashMap<String, Pair<String, String>>()

    val port: Int
        get() = server.address.port

    init {
        server.createContext("/push-token") { exchange ->
            val status = if (exchange.requestMethod == "POST") {
                val json = JSONObject(exchange.requestBody.readBytes().decodeToString())
                tokens[json.getString("device_id")] = json.getString("token") to json.getString("provider")
                204
            } else {
                405
            }
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}
