/*
 * A stand-in for the app's REST backend, for runs and tests on this machine. It is not the real service: it answers
 * every endpoint that com.velbero.service.*Service declares, over in-memory state seeded from stubs/backend/seed.json,
 * on a loopback port.
 *
 * Use:
 *   val server = BackendServer.start(port = 0)      // binds 127.0.0.1, port 0 = a free port
 *   server.baseUrl                                  // "http://127.0.0.1:PORT/"
 *   server.outbox                                   // SMS and e-mails it would have sent (codes, tokens, links)
 *   server.stop()
 *   main(args): starts it on args[0] or 8080 and prints the base URL.
 *
 * Wire rules (from the app's callers):
 *  - Every API path is /<endpoint>/a/{apiKey}/e/{epoch}/u/{sessionToken}[/<name>/<value>]*; apiKey must equal
 *    epochKey(epoch) (see BackendCrypto), or the answer is {"error_code":"AS_001",...}.
 *  - Answers are HTTP 200 with the data as JSON, or an error object {"error_code":"AS_…","error_description":"…"}
 *    (ApiTypeAdapter reads any object with "error_code" as an error). Unknown paths are HTTP 404 with an error object.
 *  - A missing or unknown session where one is needed answers AS_015, one of the codes Dependencies.ErrorHandler
 *    treats as "session ended" (clear account, back to Landing). Check-in with no/unknown session opens a guest one.
 *  - Error codes the app branches on: AS_446 wrong SMS code, AS_452 phone in use by another account,
 *    AS_032 profile e-mail refused (invalid or taken). Others are shown as their description.
 *
 * PAYMENT GATEWAY CONTRACT (for the Braintree drop-in stand-in):
 *  1. GET /payment/token/... answers {"value": CLIENT_TOKEN}. CLIENT_TOKEN is standard base64 (with padding, no line
 *     breaks) of the UTF-8 JSON {"vaultUrl":"http://127.0.0.1:PORT/gateway/vault","customer":"<user id>"}.
 *  2. The drop-in POSTs to vaultUrl, Content-Type application/x-www-form-urlencoded, fields:
 *       customer (required, from the token), number (required; spaces/dashes ignored; 12-19 digits, Luhn-valid),
 *       expiry (required, "MM/YY" or "MM/YYYY", not in the past), cvv (optional, 3-4 digits), cardholder (optional).
 *  3. Success: HTTP 200 {"nonce":"<random>","cardType":"Visa","lastFour":"1111"}.
 *     Failure: HTTP 400/404/422 {"error":"invalid_number|invalid_expiry|invalid_cvv|unknown_customer|missing_field",
 *     "message":"…"}.
 *  4. The card is stored for that user and then listed by GET /payment/list (encrypted as PaymentsManager decodes
 *     it); its token is what the app sends as paymentToken at checkout.
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** One SMS or e-mail the server would have sent. [code] is the verification code or token it carries, if any. */
data class OutboxMessage(
    val channel: String,          // "sms" or "email"
    val to: String,               // "+<country code><number>" for SMS, the address for e-mail
    val subject: String,
    val body: String,
    val code: String?,
    val sentAtMillis: Long
)

/** Thrown by handlers; becomes {"error_code":code,"error_description":description}. */
class ApiError(val code: String, val description: String, val httpStatus: Int = 200) : RuntimeException(description)

class BackendServer private constructor(private val http: HttpServer, private val executor: ExecutorService) {

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    internal val api = BackendApi(Catalog.load()) { baseUrl }

    /** Snapshot of everything "sent" so far, oldest first. */
    val outbox: List<OutboxMessage> get() = api.outboxSnapshot()

    /** The newest message sent to [to] (phone "+15551234567" or e-mail address), or null. */
    fun lastMessageTo(to: String): OutboxMessage? = outbox.lastOrNull { it.to.equals(to, ignoreCase = true) }

    /** Feedback texts received through /ops/contact, oldest first. */
    val feedback: List<Map<String, String>> get() = api.feedbackSnapshot()

    /** Moves the server's clock forward (order status checkpoints, flight status, trips); for runs and tests. */
    fun advanceClock(seconds: Long) = api.advanceClock(seconds)

    /** Sets a check-in core instruction for every session ("AS_9001" maintenance, "AS_9002" update, "" none). */
    fun setCoreInstruction(code: String, text: String? = null) = api.setCoreInstruction(code, text)

    /** While set, check-in answers wait until it is counted down (a check-in that answers late). */
    @Volatile var checkInHold: CountDownLatch? = null

    /** Takes a retailer offline (or back); its ping and fulfilment answers follow. */
    fun setRetailerAccepting(retailerId: String, accepting: Boolean) = api.setRetailerAccepting(retailerId, accepting)

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        executor.awaitTermination(2, TimeUnit.SECONDS)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val method = exchange.requestMethod.uppercase()
            val rawPath = exchange.requestURI.rawPath ?: "/"
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val form = if (contentType.startsWith("application/x-www-form-urlencoded") || (method == "POST" && body.contains('='))) parseForm(body) else emptyMap()
            val query = parseForm(exchange.requestURI.rawQuery ?: "")
            if (rawPath.startsWith("/user/checkin/")) checkInHold?.await()
            val answer: Pair<Int, String> = try {
                when {
                    rawPath == "/gateway/vault" && method == "POST" -> 200 to gson.toJson(api.vault(form))
                    rawPath == "/verify-email" -> 200 to gson.toJson(api.verifyEmailLink(query["token"] ?: ""))
                    else -> 200 to gson.toJson(api.route(method, rawPath, form))
                }
            } catch (e: GatewayError) {
                e.httpStatus to gson.toJson(mapOf("error" to e.error, "message" to e.message))
            } catch (e: ApiError) {
                e.httpStatus to gson.toJson(mapOf("error_code" to e.code, "error_description" to e.description))
            } catch (e: Exception) {
                System.err.println("backend: ${exchange.requestMethod} $rawPath failed: $e")
                e.printStackTrace()
                500 to gson.toJson(mapOf("error_code" to "AS_500", "error_description" to "Internal error: ${e.javaClass.simpleName}"))
            }
            val bytes = answer.second.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.responseHeaders.set("Cache-Control", "no-store")
            exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            System.err.println("backend: exchange failed: $e")
        } finally {
            exchange.close()
        }
    }

    companion object {
        internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

        /** Starts the server on 127.0.0.1:[port] (0 picks a free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
            http.executor = executor
            val server = BackendServer(http, executor)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Form or query text to a map; later duplicates win. '+' is a space, %XX escapes are UTF-8. */
        internal fun parseForm(text: String): Map<String, String> {
            if (text.isEmpty()) return emptyMap()
            val out = LinkedHashMap<String, String>()
            for (pair in text.split('&')) {
                if (pair.isEmpty()) continue
                val i = pair.indexOf('=')
                val k = if (i < 0) pair else pair.substring(0, i)
                val v = if (i < 0) "" else pair.substring(i + 1)
                out[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
            }
            return out
        }
    }
}

/** Gateway refusals: HTTP status and {"error":..,"message":..}. */
class GatewayError(val error: String, message: String, val httpStatus: Int) : RuntimeException(message)

/** Runs the stand-in on the port given as the first argument (default 8080) until the process is stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val server = BackendServer.start(port)
    println("Backend stand-in listening at ${server.baseUrl}")
    println("Outbox (SMS codes, e-mail tokens) is printed here as messages are sent.")
    server.api.echoOutbox = true
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
