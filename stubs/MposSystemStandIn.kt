/*
 * Stand-in for the mPOS system, the payment server the SDK talks to. The tests start it in-process
 * and it also runs on its own (see main). It keeps everything in memory, one store per mode
 * (/mock, /test, ...), and computes every answer from the requests it got; nothing is canned.
 * The wire format is the protocol between the SDK and the mPOS system; the merchants come from
 * stubs/merchants.json.
 */
package io.mpos.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

data class Mail(val to: String, val transactionIdentifier: String, val text: String)

/** A refusal, answered with [status] and `{"error": {"type", "message"}}`. */
class ApiError(val status: Int, val type: String, message: String) : RuntimeException(message)

fun invalid(message: String): Nothing = throw ApiError(400, "PARAMETER_INVALID", message)

fun conflict(type: String, message: String): Nothing = throw ApiError(409, type, message)

private fun notFound(): Nothing = throw ApiError(404, "UNKNOWN", "No such endpoint")

/** A merchant of merchants.json; [get] reads any of its fields. */
class Merchant(private val json: JSONObject) {
    val identifier: String = json.getString("identifier")
    val secret: String = json.getString("secret")
    val currency: String = json.getString("currency")
    val offlineLimit = json.getString("offlineLimit").toBigDecimal()

    operator fun get(field: String): String? = json.str(field)

    fun publicJson(): JSONObject = JSONObject(json.toString()).apply { remove("secret") }
}

class MposSystemStandIn(port: Int = 0, merchantsFile: File = File("stubs/merchants.json")) {

    private val requestedPort = port
    private val merchants = JSONArray(merchantsFile.readText()).let { array ->
        (0 until array.length()).map { Merchant(array.getJSONObject(it)) }.associateBy { it.identifier }
    }
    private val stores = ConcurrentHashMap<String, ModeStore>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The bound port once started. */
    val port: Int get() = server?.address?.port ?: requestedPort

    fun start(): MposSystemStandIn {
        val httpServer = HttpServer.create(InetSocketAddress("localhost", requestedPort), 0)
        executor = Executors.newCachedThreadPool().also { httpServer.executor = it }
        httpServer.createContext("/") { handle(it) }
        httpServer.start()
        server = httpServer
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
    }

    fun mails(mode: String): List<Mail> = store(mode).let { synchronized(it) { it.mails.toList() } }

    private fun store(mode: String) = stores.computeIfAbsent(mode) { ModeStore() }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val merchant = authenticate(exchange.requestHeaders.getFirst("Authorization"))
            val path = exchange.requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
            if (path.isEmpty()) notFound()
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val store = store(path[0])
            synchronized(store) {
                val (code, json) = route(store, merchant, exchange.requestMethod, path.drop(1),
                    parameters(exchange.requestURI.rawQuery), text)
                code to json.toString()
            }
        } catch (e: ApiError) {
            e.status to errorJson(e.type, e.message)
        } catch (e: Exception) {
            500 to errorJson("SERVER_ERROR", e.toString())
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun errorJson(type: String, message: String?) =
        JSONObject().put("error", JSONObject().put("type", type).put("message", message ?: type)).toString()

    private fun authenticate(header: String?): Merchant {
        val credentials = header?.takeIf { it.startsWith("Basic ") }?.let {
            runCatching { String(Base64.getDecoder().decode(it.substring(6).trim()), Charsets.UTF_8) }.getOrNull()
        }
        val merchant = credentials?.let { merchants[it.substringBefore(":")] }
        if (merchant == null || credentials.substringAfter(":", "") != merchant.secret) {
            throw ApiError(401, "SERVER_AUTHENTICATION_FAILED", "Unknown merchant or wrong secret")
        }
        return merchant
    }

    private fun parameters(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to
                URLDecoder.decode(it.substringAfter("=", ""), Charsets.UTF_8)
        }

    private fun route(store: ModeStore, merchant: Merchant, method: String, path: List<String>,
                      query: Map<String, String>, body: String): Pair<Int, JSONObject> = when {
        method == "GET" && path == listOf("configuration") -> 200 to merchant.publicJson()
        method == "POST" && path == listOf("offline", "batch") -> 200 to store.offlineBatch(merchant, body)
        path.firstOrNull() != "transactions" -> notFound()
        method == "GET" && path.size == 1 -> 200 to store.query(merchant, query)
        method == "POST" && path.size == 1 -> 201 to store.register(merchant, parse(body))
        method == "GET" && path.size == 2 -> 200 to transactionJson(store.find(merchant, path[1]))
        method == "POST" && path.size == 3 -> {
            val tx = store.find(merchant, path[1])
            val json = parse(body)
            200 to when (path[2]) {
                "dcc" -> store.dcc(tx, json)
                "authorize" -> store.authorize(tx, json)
                "signature" -> store.signature(tx, json)
                "abort" -> store.abort(tx)
                "forceVoid" -> store.forceVoid(tx)
                "receipt" -> store.mailReceipt(tx, json)
                "refund" -> store.refund(tx, json)
                "capture" -> store.capture(tx, json)
                "tipAdjust" -> store.tipAdjust(tx, json)
                "incrementalAuthorization" -> store.incrementalAuthorization(tx, json)
                else -> notFound()
            }
        }
        else -> notFound()
    }

    private fun parse(body: String): JSONObject =
        if (body.isBlank()) JSONObject() else try {
            JSONObject(body)
        } catch (e: JSONException) {
            invalid("Malformed body: ${e.message}")
        }
}

/** Runs the stand-in on its own: the port is args[0] (default 8080). */
fun main(args: Array<String>) {
    val standIn = MposSystemStandIn(args.firstOrNull()?.toInt() ?: 8080).start()
    println("mPOS system stand-in listening on http://localhost:${standIn.port}/{mode}/ (e.g. /mock)")
    Thread.currentThread().join()
}
