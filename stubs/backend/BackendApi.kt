package backend

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The endpoints of the backend stand-in and the in-memory state they work on. All state changes happen under one
 * lock, so concurrent requests (the app zips several) see a consistent store.
 *
 * Error codes it answers with (the app branches on the starred ones):
 *   AS_001 bad apiKey/epoch            AS_002 unreadable encrypted field   AS_003 missing or malformed field
 *   AS_004 unknown endpoint            AS_015* no/unknown session (session-ending, Dependencies.ErrorHandler)
 *   AS_021 wrong e-mail or password    AS_022 wrong current password       AS_023 password too short (7+)
 *   AS_030 e-mail already registered   AS_032* profile e-mail invalid or taken   AS_033 no e-mail on the account
 *   AS_446* wrong/expired SMS code     AS_447 invalid phone number         AS_452* phone in use by another account
 *   AS_050 unknown airport             AS_051 unknown retailer             AS_052 unknown menu item   AS_053 unknown gate
 *   AS_060 unknown promo code          AS_061 promo/referral already used  AS_062 own referral code
 *   AS_070 order not found             AS_071 order not open               AS_072 options do not fit the item
 *   AS_073 retailer not taking orders  AS_074 bad quantity                 AS_075 discount not available
 *   AS_076 order is empty              AS_077 cart line not found          AS_080 order refused at submit
 *   AS_090 unknown trip                AS_091 unknown flight               AS_095 unknown card
 */
internal class BackendApi(private val catalog: Catalog, private val baseUrl: () -> String) {

    // ---------------------------------------------------------------- state

    class User(val id: String) {
        var firstName = ""; var lastName = ""; var email = ""; var emailVerified = false
        var phoneCountryCode = ""; var phoneNumber = ""; var phoneVerified = false
        var passwordHash: String? = null
        var smsEnabled = false; var fullAccess = false; var locked = false; var active = true
        var referralCode = ""; var creditsCents = 0; var earnedCents = 0; var referredBy: String? = null
        val usedCodes = mutableSetOf<String>()
        val cards = mutableListOf<Card>()
        val trips = mutableListOf<Trip>()
        var device: Map<*, *>? = null
        var emailToken: String? = null
    }

    class Session(val token: String, var userId: String)
    class PhoneCheck(val id: String, val cc: String, val number: String, val code: String, val token: String) {
        var used = false; var attempts = 0
    }
    class Card(val token: String, val type: String, val lastFour: String, val expMonth: Int, val expYear: Int,
               val cardholder: String, var primary: Boolean)
    class Trip(val id: String, val flightId: String, val addedAt: Long)
    class Line(val id: String, var item: Catalog.Item, var quantity: Int, var comment: String,
               var options: List<Pair<Catalog.Option, Int>>)
    class Reset(val email: String, val token: String, val expiresAt: Long)

    class Totals(val subtotal: Int, val coupon: Int, val discounts: List<Pair<Catalog.Discount, Int>>, val afterDiscounts: Int,
                 val tax: Int, val fee: Int, val tip: Int, val tipAs: String, val tipPct: Int?, val credits: Int, val total: Int)

    class Order(val id: String, val display: Int, var userId: String, val retailer: Catalog.Retailer) {
        var status = "open"          // open, closed, submitted
        val lines = mutableListOf<Line>()
        var coupon: Catalog.Coupon? = null
        val discounts = mutableSetOf<String>()
        var tipAs = "default"; var tipValue = 0
        var type = ""; var location = ""; var instructions = ""; var cardToken = ""
        var submittedAt = 0L; var etaAt = 0L; var estimateSeconds = 0; var walkSeconds = 0
        var charged: Totals? = null
    }

    private val lock = Any()
    private val users = LinkedHashMap<String, User>()
    private val sessions = HashMap<String, Session>()
    private val phoneChecks = HashMap<String, PhoneCheck>()
    private val resets = mutableListOf<Reset>()
    private val orders = LinkedHashMap<String, Order>()
    private val outbox = mutableListOf<OutboxMessage>()
    private val feedback = mutableListOf<Map<String, String>>()
    private val ids = AtomicLong(1000)
    private var orderDisplay = 1000
    private val clockOffset = AtomicLong(0)
    @Volatile private var coreCode = ""
    @Volatile private var coreText: String? = null
    @Volatile var echoOutbox = false

    fun now(): Long = System.currentTimeMillis() + clockOffset.get()
    fun advanceClock(seconds: Long) { clockOffset.addAndGet(seconds * 1000) }
    fun setCoreInstruction(code: String, text: String?) { coreCode = code; coreText = text }
    fun setRetailerAccepting(id: String, accepting: Boolean) {
        (catalog.retailer(id) ?: throw IllegalArgumentException("unknown retailer $id")).accepting = accepting
    }
    fun outboxSnapshot(): List<OutboxMessage> = synchronized(lock) { outbox.toList() }
    fun feedbackSnapshot(): List<Map<String, String>> = synchronized(lock) { feedback.toList() }

    private fun nextId(prefix: String) = "$prefix${ids.incrementAndGet()}"

    private fun send(channel: String, to: String, subject: String, body: String, code: String?) {
        val m = OutboxMessage(channel, to, subject, body, code, now())
        outbox += m
        if (echoOutbox) println("outbox: $channel to $to: $subject: $body")
    }

    // ---------------------------------------------------------------- request plumbing

    class Req(val method: String, val endpoint: String, val params: Map<String, String>, val form: Map<String, String>,
              val token: String, var session: Session?, var user: User?) {
        fun param(name: String): String = params[name] ?: throw ApiError("AS_003", "Missing path value '$name'.")
        fun field(name: String): String = form[name] ?: throw ApiError("AS_003", "Missing form field '$name'.")
        fun me(): User = user ?: throw ApiError("AS_015", "Your session has ended. Please start again.")
    }

    private val sessionOptional = setOf(
        "user/checkin", "user/install", "user/signin", "user/signup", "user/signup/usernameCheck", "user/signout",
        "user/forgot/requestToken", "user/forgot/validateToken", "user/forgot/changePassword",
        "info/airports/list", "info/airlines/list", "info/gatemap", "ops/contact"
    )

    private fun decodeSegment(s: String): String = try {
        URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
    } catch (e: IllegalArgumentException) {
        throw ApiError("AS_003", "Malformed path segment.")
    }

    fun route(method: String, rawPath: String, form: Map<String, String>): Any {
        val segs = rawPath.removePrefix("/").split("/")
        var a = -1
        for (i in 0 until segs.size - 5) {
            if (segs[i] == "a" && segs[i + 2] == "e" && segs[i + 4] == "u") { a = i; break }
        }
        if (a < 1) throw ApiError("AS_004", "Unknown endpoint: $rawPath", 404)
        val endpoint = segs.subList(0, a).joinToString("/")
        val apiKey = decodeSegment(segs[a + 1])
        val epoch = decodeSegment(segs[a + 3]).toLongOrNull() ?: throw ApiError("AS_001", "Invalid epoch.")
        if (!BackendCrypto.checkApiKey(apiKey, epoch)) throw ApiError("AS_001", "Invalid API key.")
        val token = decodeSegment(segs[a + 5])
        val rest = segs.subList(a + 6, segs.size)
        val params = LinkedHashMap<String, String>()
        var i = 0
        while (i < rest.size) {
            val key = rest[i]
            if (key.isEmpty() && i == rest.size - 1) break
            params[key] = if (i + 1 < rest.size) decodeSegment(rest[i + 1]) else ""
            i += 2
        }
        synchronized(lock) {
            val session = sessions[token]
            val user = session?.let { users[it.userId] }
            val req = Req(method, endpoint, params, form, token, session, user)
            val key = endpoint.substringBefore("/discount/").let { if (it != endpoint) "order/discount" else endpoint }
            val handler = routes["$method $key"]
                ?: if (routes.keys.any { it.endsWith(" $key") }) throw ApiError("AS_004", "Method $method not allowed for $endpoint", 405)
                else throw ApiError("AS_004", "Unknown endpoint: $endpoint", 404)
            if (user == null && key !in sessionOptional) throw ApiError("AS_015", "Your session has ended. Please start again.")
            return handler(req)
        }
    }

    private val routes: Map<String, (Req) -> Any> = mapOf(
        // account
        "POST user/checkin" to ::checkIn,
        "POST user/install" to ::install,
        "GET user/signout" to ::signOut,
        "GET user/addPhone" to ::addPhone,
        "GET user/signInByPhone" to { r -> verifyPhone(r, guestMode = true) },
        "GET user/verifyPhone" to { r -> verifyPhone(r, guestMode = false) },
        "POST user/addProfileData" to ::addProfileData,
        "POST user/signup" to ::signUp,
        "POST user/signin" to ::signIn,
        "GET user/signup/usernameCheck" to ::usernameCheck,
        "GET user/signup/promo" to ::applyPromo,
        "GET user/forgot/requestToken" to ::forgotRequest,
        "GET user/forgot/validateToken" to ::forgotValidate,
        "POST user/forgot/changePassword" to ::forgotChange,
        "POST ops/contact" to ::contact,
        "GET user/info" to { r -> userInfo(r.me()) },
        "GET user/profile/emailVerifyResend" to ::emailResend,
        "GET user/profile/changeEmail" to ::changeEmail,
        "POST user/profile/changePassword" to ::changePassword,
        "POST user/profile/update" to ::updateProfile,
        "GET user/refer" to { r -> referral(r.me()) },
        // airports
        "GET info/airports/list" to { _ -> catalog.airports.map(::airportJson) },
        "GET info/airlines/list" to { _ -> catalog.airlines.map(::airlineJson) },
        "GET info/gatemap" to ::gateMap,
        // retailers
        "GET retailer/list" to ::retailerList,
        "GET retailer/explore" to ::retailerList,
        "GET retailer/filtered" to ::retailerFiltered,
        "GET retailer/type" to { _ -> catalog.retailerTypes.map { obj("displayOrder" to it.displayOrder, "retailerType" to it.type, "iconCode" to it.iconCode) } },
        "GET retailer/info" to { r -> retailerJson(retailer(r.param("retailerId")), null) },
        "GET retailer/fullfillmentInfo" to ::fulfilmentInfo,
        "GET retailer/menu" to ::menu,
        "GET retailer/ping" to { r -> pingJson(retailer(r.param("retailerId"))) },
        "GET retailer/curatedLists" to ::curatedLists,
        // trips
        "GET trip/flight/search" to ::flightSearch,
        "GET trip/flight/add" to ::addFlight,
        "GET trip/flight" to { r -> flightJson(flight(r.param("flightId"))) },
        "GET trip" to ::tripFlights,
        "GET trip/next" to ::nextTrip,
        "GET trip/list" to { r -> r.me().trips.sortedBy { flightDeparture(flight(it.flightId)) }.map(::tripJson) },
        "GET trip/delete" to ::deleteTrip,
        // orders
        "GET order/getOpenOrder" to { r -> openOrder(r.me())?.let { obj("orderId" to it.id, "retailerId" to it.retailer.id) } ?: obj("orderId" to "", "retailerId" to "") },
        "GET order/initiate" to ::initiate,
        "POST order/add2Cart" to ::addToCart,
        "GET order/count" to ::count,
        "GET order/deleteItem" to ::deleteItem,
        "GET order/close" to ::close,
        "GET order/summarize" to { r -> summary(order(r, r.param("orderId"))) },
        "GET order/coupon" to ::coupon,
        "GET order/discount" to ::discount,
        "POST order/checkout" to ::checkout,
        "GET order/getFullfillmentQuote" to ::quote,
        "POST order/submit/validation" to ::validation,
        "POST order/submit" to ::submit,
        "GET order/list" to ::orderList,
        "GET order/statusFull" to ::orderStatus,
        // payments
        "GET payment/token" to ::clientToken,
        "GET payment/list" to ::paymentList,
        "GET payment/delete" to ::deletePayment
    )

    // ---------------------------------------------------------------- JSON helpers

    private fun obj(vararg pairs: Pair<String, Any?>): LinkedHashMap<String, Any?> = linkedMapOf(*pairs)

    /** For classes missing from the app's tree: adds the Upper-camel twin of each key. */
    private fun twin(map: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>(map)
        for ((k, v) in map) out.putIfAbsent(k.replaceFirstChar { it.uppercaseChar() }, v)
        return out
    }

    private fun money(cents: Int): String = (if (cents < 0) "-" else "") + "$" + abs(cents) / 100 + "." + "%02d".format(abs(cents) % 100)
    private fun latLng(lat: Double, lng: Double) = twin(obj("latitude" to lat, "longitude" to lng))

    // ---------------------------------------------------------------- account

    private fun readDevice(r: Req, required: Boolean): Map<*, *>? {
        val text = r.form["deviceArray"]
        if (text.isNullOrEmpty()) { if (required) throw ApiError("AS_003", "Missing form field 'deviceArray'."); return null }
        val json = BackendCrypto.openInMotion(text) ?: throw ApiError("AS_002", "Device data could not be read.")
        return try { BackendServer.gson.fromJson(json, Map::class.java) } catch (e: Exception) { throw ApiError("AS_002", "Device data is not valid JSON.") }
    }

    private fun readPassword(text: String): String =
        BackendCrypto.openInMotion(text) ?: throw ApiError("AS_002", "The password could not be read.")

    private fun newUser(): User {
        val u = User(nextId("u"))
        var code: String
        do { code = "FLY" + BackendCrypto.resetToken().take(5) } while (users.values.any { it.referralCode == code })
        u.referralCode = code
        users[u.id] = u
        return u
    }

    private fun newSession(user: User): Session = Session(BackendCrypto.randomHex(16), user.id).also { sessions[it.token] = it }

    private fun checkIn(r: Req): Any {
        val device = readDevice(r, required = true)
        val session = r.session ?: newSession(newUser())
        val user = users.getValue(session.userId)
        user.device = device
        return checkInJson(user, session)
    }

    private fun checkInJson(u: User, s: Session) = obj(
        "isLoggedIn" to u.fullAccess, "isEmailVerified" to u.emailVerified, "isBetaActive" to false, "isLocked" to u.locked,
        "isPhoneVerified" to u.phoneVerified, "isSMSNotificationsEnabled" to u.smsEnabled, "isPushNotificationEnabled" to true,
        "firstName" to u.firstName, "lastName" to u.lastName, "email" to u.email, "userId" to u.id,
        "phoneCountryCode" to u.phoneCountryCode, "phoneNumber" to u.phoneNumber, "isActive" to u.active,
        "coreInstructionCode" to coreCode, "coreInstructionText" to coreText,
        "defaultOrderTimeWindowBeforeFlight" to false, "deliveryTimeWindowIncrements" to false, "minTimeWindowBeforeFlight" to false,
        "isReferralProgramEnabled" to true, "newSessionHasFullAccess" to u.fullAccess, "newSessionToken" to s.token
    )

    private fun install(r: Req): Any {
        readDevice(r, required = false)
        return obj("logged" to "1")
    }

    private fun signOut(r: Req): Any {
        r.session?.let { sessions.remove(it.token) }
        return obj("status" to true)
    }

    private fun cleanPhone(cc: String, number: String): Pair<String, String> {
        val c = cc.trim().removePrefix("+")
        val n = number.filter { it.isDigit() }
        if (c.isEmpty() || c.length > 3 || !c.all { it.isDigit() } || n.length !in 4..14 || number.any { it.isLetter() })
            throw ApiError("AS_447", "That phone number does not look right. Please check it and try again.")
        return c to n
    }

    private fun userByPhone(cc: String, n: String) = users.values.firstOrNull { it.phoneVerified && it.phoneCountryCode == cc && it.phoneNumber == n }
    private fun userByEmail(email: String) = users.values.firstOrNull { it.email.isNotEmpty() && it.email.equals(email.trim(), ignoreCase = true) }

    private fun addPhone(r: Req): Any {
        val me = r.me()
        val (cc, n) = cleanPhone(r.param("phoneCountryCode"), r.param("phoneNumber"))
        val owner = userByPhone(cc, n)
        if (owner != null && owner.id != me.id && me.fullAccess)
            throw ApiError("AS_452", "This phone number is already used by another account.")
        val check = PhoneCheck(nextId("ph"), cc, n, BackendCrypto.randomDigits(4), r.token)
        phoneChecks[check.id] = check
        send("sms", "+$cc$n", "Verification code", "Your verification code is ${check.code}", check.code)
        return obj("phoneId" to check.id)
    }

    private fun verifyPhone(r: Req, guestMode: Boolean): Any {
        val me = r.me()
        val check = phoneChecks[r.param("phoneId")]
        if (check == null || check.used || check.token != r.token)
            throw ApiError("AS_446", "This verification code has expired. Please ask for a new one.")
        if (r.param("verifyCode").trim() != check.code) {
            check.attempts++
            if (check.attempts >= 5) check.used = true
            throw ApiError("AS_446", "The verification code is not correct.")
        }
        check.used = true
        val owner = userByPhone(check.cc, check.number)
        if (owner != null && owner.id != me.id) {
            if (!guestMode || me.fullAccess) throw ApiError("AS_452", "This phone number is already used by another account.")
            // Signing in to the account that owns the phone: the session moves over, and a guest's open cart with it.
            val guestCart = openOrder(me)
            if (guestCart != null && openOrder(owner) == null) guestCart.userId = owner.id
            r.session!!.userId = owner.id
            owner.fullAccess = true
        } else {
            me.phoneCountryCode = check.cc; me.phoneNumber = check.number; me.phoneVerified = true; me.fullAccess = true
        }
        return obj("success" to true)
    }

    private fun validEmail(email: String) = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email.trim())

    private fun sendEmailVerification(u: User) {
        val token = BackendCrypto.randomHex(12)
        u.emailToken = token
        send("email", u.email, "Please verify your e-mail",
            "Hi ${u.firstName}, please confirm your address: ${baseUrl()}verify-email?token=$token", token)
    }

    fun verifyEmailLink(token: String): Any = synchronized(lock) {
        val u = users.values.firstOrNull { token.isNotEmpty() && it.emailToken == token }
            ?: throw ApiError("AS_003", "This link is not valid.", 404)
        u.emailVerified = true; u.emailToken = null
        obj("verified" to true, "email" to u.email)
    }

    private fun addProfileData(r: Req): Any {
        val me = r.me()
        val first = r.field("firstName").trim(); val last = r.field("lastName").trim(); val email = r.field("email").trim()
        if (first.isEmpty() || last.isEmpty()) throw ApiError("AS_032", "Please enter your first and last name.")
        if (!validEmail(email)) throw ApiError("AS_032", "Please enter a valid e-mail address.")
        val other = userByEmail(email)
        if (other != null && other.id != me.id) throw ApiError("AS_032", "This e-mail address is already used by another account.")
        me.firstName = first; me.lastName = last
        if (!me.email.equals(email, ignoreCase = true)) {
            me.email = email; me.emailVerified = false
            sendEmailVerification(me)
        }
        return obj("success" to true)
    }

    private fun signUp(r: Req): Any {
        val email = r.field("email").trim()
        if (!validEmail(email)) throw ApiError("AS_032", "Please enter a valid e-mail address.")
        if (userByEmail(email) != null) throw ApiError("AS_030", "An account with this e-mail address already exists.")
        val password = readPassword(r.field("password"))
        if (password.length < 7) throw ApiError("AS_023", "The password needs at least 7 characters.")
        readDevice(r, required = false)
        val u = newUser()
        u.firstName = r.field("firstName").trim(); u.lastName = r.field("lastName").trim(); u.email = email
        u.passwordHash = BackendCrypto.sha256Hex(password); u.fullAccess = true
        sendEmailVerification(u)
        return twin(obj("token" to newSession(u).token))
    }

    private fun signIn(r: Req): Any {
        val u = userByEmail(r.field("username"))
        val password = readPassword(r.field("password"))
        readDevice(r, required = false)
        if (u == null || u.passwordHash == null || u.passwordHash != BackendCrypto.sha256Hex(password))
            throw ApiError("AS_021", "The e-mail or password is not correct.")
        u.fullAccess = true
        return twin(obj("token" to newSession(u).token))
    }

    private fun usernameCheck(r: Req): Any = obj("isAvailable" to (userByEmail(r.param("email")) == null))

    private fun applyPromo(r: Req): Any {
        val me = r.me()
        val code = r.param("couponCode").trim().uppercase()
        catalog.promos.firstOrNull { it.code == code }?.let { p ->
            if (!me.usedCodes.add(p.code)) throw ApiError("AS_061", "This code has already been applied to your account.")
            me.creditsCents += p.creditsInCents
            return obj("id" to "promo-${p.code}", "type" to "promo", "creditsInCents" to p.creditsInCents.toDouble(),
                "welcomeMessage" to p.welcomeMessage, "welcomeMessageLogoURL" to "")
        }
        val referrer = users.values.firstOrNull { it.referralCode == code }
            ?: throw ApiError("AS_060", "That code is not valid.")
        if (referrer.id == me.id) throw ApiError("AS_062", "You cannot use your own referral code.")
        if (me.referredBy != null) throw ApiError("AS_061", "A referral code has already been applied to your account.")
        me.referredBy = referrer.id
        me.creditsCents += catalog.refereeCreditCents
        referrer.creditsCents += catalog.referrerCreditCents
        referrer.earnedCents += catalog.referrerCreditCents
        return obj("id" to "referral-$code", "type" to "referral", "creditsInCents" to catalog.refereeCreditCents.toDouble(),
            "welcomeMessage" to "${referrer.firstName.ifEmpty { "A friend" }} gave you ${money(catalog.refereeCreditCents)} in credits!",
            "welcomeMessageLogoURL" to "")
    }

    private fun forgotRequest(r: Req): Any {
        val u = userByEmail(r.param("email")) ?: return obj("status" to false)
        val token = BackendCrypto.resetToken()
        resets.removeAll { it.email.equals(u.email, ignoreCase = true) }
        resets += Reset(u.email, token, now() + 3_600_000)
        send("email", u.email, "Your password reset code", "Use this code to choose a new password: $token", token)
        return obj("status" to true)
    }

    private fun findReset(email: String, token: String) =
        resets.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) && it.token.equals(token.trim(), ignoreCase = true) && it.expiresAt > now() }

    private fun forgotValidate(r: Req): Any = obj("status" to (findReset(r.param("email"), r.param("token")) != null))

    private fun forgotChange(r: Req): Any {
        val reset = findReset(r.field("email"), r.field("token")) ?: return obj("status" to false)
        val password = readPassword(r.field("newPassword"))
        if (password.length < 7) throw ApiError("AS_023", "The password needs at least 7 characters.")
        val u = userByEmail(reset.email) ?: return obj("status" to false)
        u.passwordHash = BackendCrypto.sha256Hex(password)
        resets.remove(reset)
        return obj("status" to true)
    }

    private fun contact(r: Req): Any {
        val comments = r.form["comments"]?.trim().orEmpty()
        if (comments.isEmpty()) return obj("saved" to 0)
        feedback += mapOf("userId" to (r.user?.id ?: ""), "deviceId" to (r.form["deviceId"] ?: ""), "comments" to comments,
            "allowContact" to (r.form["allowContact"] ?: "0"), "name" to (r.form["name"] ?: ""), "email" to (r.form["email"] ?: ""))
        return obj("saved" to 1)
    }

    private fun userInfo(u: User) = obj(
        "isLoggedIn" to u.fullAccess, "isEmailVerified" to u.emailVerified, "isBetaActive" to false, "isLocked" to u.locked,
        "isPhoneVerified" to u.phoneVerified, "SMSNotificationsEnabled" to u.smsEnabled, "isPushNotificationEnabled" to true,
        "firstName" to u.firstName, "lastName" to u.lastName, "email" to u.email, "userId" to u.id,
        "phoneCountryCode" to u.phoneCountryCode, "phoneNumber" to u.phoneNumber, "isActive" to u.active,
        "availableCredits" to u.creditsCents, "availableCreditsDisplay" to money(u.creditsCents)
    )

    private fun emailResend(r: Req): Any {
        val me = r.me()
        if (me.email.isEmpty()) throw ApiError("AS_033", "There is no e-mail address on your account yet.")
        if (!me.emailVerified) sendEmailVerification(me)
        return obj("status" to true)
    }

    private fun changeEmail(r: Req): Any {
        val me = r.me()
        val email = r.param("newEmail").trim()
        if (!validEmail(email)) throw ApiError("AS_032", "Please enter a valid e-mail address.")
        val other = userByEmail(email)
        if (other != null && other.id != me.id) throw ApiError("AS_032", "This e-mail address is already used by another account.")
        if (me.email.equals(email, ignoreCase = true)) return obj("changed" to false)
        me.email = email; me.emailVerified = false
        sendEmailVerification(me)
        return obj("changed" to true)
    }

    private fun changePassword(r: Req): Any {
        val me = r.me()
        val old = readPassword(r.field("oldPassword"))
        val new = readPassword(r.field("newPassword"))
        if (me.passwordHash != null && me.passwordHash != BackendCrypto.sha256Hex(old))
            throw ApiError("AS_022", "Your current password is not correct.")
        if (new.length < 7) throw ApiError("AS_023", "The password needs at least 7 characters.")
        me.passwordHash = BackendCrypto.sha256Hex(new)
        return obj("changed" to true)
    }

    private fun updateProfile(r: Req): Any {
        val me = r.me()
        r.form["firstName"]?.trim()?.takeIf { it.isNotEmpty() }?.let { me.firstName = it }
        r.form["lastName"]?.trim()?.takeIf { it.isNotEmpty() }?.let { me.lastName = it }
        r.form["SMSNotificationsEnabled"]?.let { me.smsEnabled = it.equals("true", ignoreCase = true) || it == "1" }
        return obj("changed" to true)
    }

    private fun referral(u: User) = obj(
        "referralCode" to u.referralCode,
        "totalBalanceDollarFormatted" to money(u.creditsCents),
        "totalEarnedDollarFormatted" to money(u.earnedCents),
        "offerTextDisplay" to "Give ${money(catalog.refereeCreditCents)}, get ${money(catalog.referrerCreditCents)}",
        "sampleReferTextDisplay" to "Order food to your airport gate! Use my code ${u.referralCode} for ${money(catalog.refereeCreditCents)} off.",
        "rulesOverviewTextDisplay" to "Your friend gets ${money(catalog.refereeCreditCents)} in credits when they enter your code; you get ${money(catalog.referrerCreditCents)}.",
        "referralProgramRulesLink" to catalog.referralRulesLink
    )

    // ---------------------------------------------------------------- airports

    private fun airport(iata: String) = catalog.airport(iata) ?: throw ApiError("AS_050", "Unknown airport '$iata'.")

    private fun airportJson(a: Catalog.Airport) = obj(
        "isPickupReady" to a.pickupReady, "employeeDiscountPCT" to a.employeeDiscountPct, "airportTimezoneShort" to a.timezoneShort,
        "airportName" to a.name, "airportCity" to a.city, "airportCountry" to a.country, "geoPointLocation" to latLng(a.lat, a.lng),
        "airportIataCode" to a.iata, "airportTimezone" to a.timezone, "isReady" to a.ready, "imageBackground" to "",
        "airportIcaoCode" to a.icao, "isDeliveryReady" to a.deliveryReady, "partnerAirportAlertTitle" to a.partnerTitle,
        "partnerAirportAlertMessage" to a.partnerMessage, "partnerAirportURL" to a.partnerUrl, "isPartnerAirport" to a.partner,
        "objectId" to "ap-${a.iata}"
    )

    private fun airlineJson(l: Catalog.Airline) = twin(obj(
        "airlineIataCode" to l.iata, "airlineIcaoCode" to l.icao, "airlineName" to l.name, "airlineCountry" to l.country,
        "airlineCallSign" to l.callSign, "objectId" to "al-${l.iata}"
    ))

    private fun gateJson(g: Catalog.Gate): LinkedHashMap<String, Any?> = obj(
        "uniqueId" to g.id, "airportIataCode" to g.airport, "concourse" to g.concourse, "displaySequence" to g.seq, "gate" to g.gate,
        "geoPointLocation" to latLng(g.lat, g.lng), "locationDisplayName" to "Gate ${g.gate}", "terminal" to g.terminal,
        "gateDisplayName" to g.gate, "isDefaultLocation" to g.isDefault, "gpsRangeInMeters" to 150, "isPresecurityLocation" to false,
        "objectId" to g.id, "terminalDisplayName" to g.terminal, "concourseDisplayName" to "Concourse ${g.concourse}"
    )

    private fun gateMap(r: Req): Any = airport(r.param("airportIataCode")).gates.map(::gateJson)

    // ---------------------------------------------------------------- retailers

    private fun retailer(id: String) = catalog.retailer(id) ?: throw ApiError("AS_051", "Unknown retailer '$id'.")

    private fun isOpen(r: Catalog.Retailer): Boolean {
        val a = catalog.airport(r.airport)!!
        val open = Catalog.parseHours(r.open); val close = Catalog.parseHours(r.close)
        if (open == close) return true
        val t = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now()), ZoneId.of(a.timezone)).toLocalTime()
        return if (open < close) t >= open && t < close else t >= open || t < close
    }

    private fun pingOk(r: Catalog.Retailer) = r.active && r.accepting && isOpen(r)

    private fun pingText(r: Catalog.Retailer) = when {
        !r.active -> "This retailer is not available."
        !isOpen(r) -> "Closed now. Opens at ${r.open}."
        !r.accepting -> "Not taking orders right now."
        else -> "Open"
    }

    private fun pingJson(r: Catalog.Retailer) = obj(
        "available" to pingOk(r), "isAccepting" to (r.active && r.accepting), "isClosed" to !isOpen(r), "pingStatusDescription" to pingText(r)
    )

    private fun retailerJson(r: Catalog.Retailer, fulfilment: Any?): Map<String, Any?> {
        val gate = catalog.gate(r.gateId)!!
        val type = catalog.retailerTypes.firstOrNull { it.type == r.type }
        val m = obj("uniqueId" to r.id, "airportIataCode" to r.airport)
        for (day in listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) m["openTimes$day"] = r.open
        for (day in listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) m["closeTimes$day"] = r.close
        m.putAll(obj(
            "description" to r.description, "hasDelivery" to r.delivery, "hasPickup" to r.pickup, "imageBackground" to "",
            "imageLogo" to "", "isActive" to r.active, "isChain" to false, "retailerName" to r.name, "searchTags" to r.tags,
            "retailerType" to obj("displayOrder" to (type?.displayOrder ?: 0), "retailerType" to r.type, "iconCode" to (type?.iconCode ?: "")),
            "retailerPriceCategory" to obj("displayOrder" to r.priceLevel, "retailerPriceCategory" to r.priceLevel,
                "retailerPriceCategorySign" to "$".repeat(r.priceLevel.coerceAtLeast(1)), "iconCode" to ""),
            "retailerCategory" to obj("displayOrder" to 1, "retailerCategory" to r.category, "iconCode" to ""),
            "retailerFoodSeatingType" to obj("displayOrder" to 1, "retailerFoodSeatingType" to r.seating, "iconCode" to ""),
            "location" to twin(gateJson(gate)),
            "fulfillmentData" to fulfilment
        ))
        return m
    }

    private fun retailersAt(iata: String, type: String): List<Catalog.Retailer> {
        val a = airport(iata)
        return catalog.retailers.filter { it.airport == a.iata && it.active }
            .filter { type.isEmpty() || type == "0" || type.equals("ALL", true) || it.type.equals(type, true) }
    }

    private fun retailerList(r: Req): Any = retailersAt(r.param("airportIataCode"), r.params["retailerType"] ?: "0").map { retailerJson(it, null) }

    private fun retailerFiltered(r: Req): Any {
        val f = r.param("filterId").trim()
        return catalog.retailers.filter { it.active && (it.tags.any { t -> t.equals(f, true) } || it.category.equals(f, true) || it.type.equals(f, true)) }
            .map { retailerJson(it, null) }
    }

    /** Walking minutes between two gates: same concourse 5, same terminal 10, otherwise 15. */
    private fun walkMinutes(from: Catalog.Gate, to: Catalog.Gate) = when {
        from.id == to.id -> 3
        from.terminal == to.terminal && from.concourse == to.concourse -> 5
        from.terminal == to.terminal -> 10
        else -> 15
    }

    private fun deliveryGate(r: Catalog.Retailer, locationId: String): Catalog.Gate? =
        catalog.gate(locationId)?.takeIf { it.airport == r.airport }

    private fun tipsValues(): Any = obj(
        "possibleValues" to obj("data" to catalog.tipPercentages.map {
            obj("display" to "$it%", "type" to "percentage", "value" to "$it", "isDefault" to (it == catalog.defaultTipPercentage))
        }),
        "customValues" to obj("data" to listOf(obj("display" to "Custom", "type" to "fixed_value", "value" to "", "isDefault" to false)))
    )

    /**
     * FulfillmentData for a retailer at a delivery location: "d" delivery and "p" pickup quotes, tips and ping. With an
     * order, the totals are that order's (fee and tip included); without one they are zero.
     */
    private fun fulfilmentJson(r: Catalog.Retailer, locationId: String, order: Order?): Map<String, Any?> {
        val a = catalog.airport(r.airport)!!
        val ok = pingOk(r)
        val rGate = catalog.gate(r.gateId)!!
        val gate = deliveryGate(r, locationId)
        val dAvailable = r.delivery && a.deliveryReady && ok
        val dHere = dAvailable && gate != null && (r.deliveryTerminals.isEmpty() || gate.terminal in r.deliveryTerminals)
        val pAvailable = r.pickup && a.pickupReady && ok
        val dMinutes = r.prepMinutes + (gate?.let { walkMinutes(rGate, it) } ?: 10)
        val pMinutes = r.prepMinutes
        fun reason(kind: String, offered: Boolean, ready: Boolean) = when {
            !offered -> "${r.name} does not offer $kind."
            !ready -> "$kind is not available at ${a.iata} yet."
            !ok -> pingText(r)
            else -> ""
        }
        fun info(kind: String, available: Boolean, here: Boolean, why: String, minutes: Int): Map<String, Any?> {
            val t = order?.let { totals(it, kind) }
            val fee = if (kind == "d") a.deliveryFeeCents else 0
            return obj(
                "isAvailable" to available, "isNotAvailableReason" to why, "isAvailableAtDeliveryLocation" to here,
                "fullfillmentFeesInCents" to fee, "fullfillmentFeesDisplay" to money(fee),
                "fullfillmentTimeEstimateInSeconds" to minutes * 60,
                "TotalInCents" to (t?.total ?: 0), "TotalDisplay" to money(t?.total ?: 0),
                "disclaimerText" to if (kind == "d") "Delivered to your gate by our runner." else "Pick up at ${r.name}, gate ${rGate.gate}.",
                "requiresDeliveryInstructions" to (kind == "d" && r.requiresDeliveryInstructions),
                "fullfillmentTimeRangeEstimateDisplay" to "$minutes-${minutes + 10} min",
                "allowWithoutCreditCard" to (t != null && t.total == 0),
                "TipsPCT" to t?.tipPct?.let { "$it%" }, "Tips" to (t?.tip ?: 0), "TipsDisplay" to t?.let { money(it.tip) },
                "TipsAppliedAs" to t?.tipAs
            )
        }
        val dWhy = if (dAvailable && !dHere) (if (gate == null) "Choose a gate at ${a.iata} for delivery." else "${r.name} does not deliver to ${gate.terminal}.") else reason("delivery", r.delivery, a.deliveryReady)
        return obj(
            "d" to info("d", dAvailable, dHere, dWhy, dMinutes),
            "p" to info("p", pAvailable, pAvailable, reason("pickup", r.pickup, a.pickupReady), pMinutes),
            "tipsValues" to tipsValues(),
            "i" to obj("ping" to ok, "pingStatusDescription" to pingText(r))
        )
    }

    private fun fulfilmentInfo(r: Req): Any {
        val location = r.param("locationId")
        val out = LinkedHashMap<String, Any?>()
        for (ret in retailersAt(r.param("airportIataCode"), "0")) out[ret.id] = fulfilmentJson(ret, location, null)
        return out
    }

    private fun itemJson(i: Catalog.Item) = obj(
        "itemId" to i.id, "itemName" to i.name, "itemDescription" to i.description, "itemPrice" to i.price,
        "itemPriceDisplay" to money(i.price), "itemImageURL" to "", "itemImageThumbURL" to "", "itemTags" to (i.tags ?: ""),
        "allowedThruSecurity" to i.allowedThruSecurity, "restrictOrderTimeInSecsStart" to 0, "restrictOrderTimeInSecsEnd" to 0
    )

    private fun menu(r: Req): Any {
        val ret = retailer(r.param("retailerId"))
        val itemId = r.params["itemId"]
        if (itemId == null) return ret.menu.map { (category, items) -> mapOf(category to items.map(::itemJson)) }
        val item = ret.item(itemId) ?: throw ApiError("AS_052", "Unknown menu item '$itemId'.")
        if (item.optionCategories.isEmpty()) return obj("found" to "0")
        val out = LinkedHashMap<String, Any?>()
        for (c in item.optionCategories) out[c.name] = obj(
            "name" to c.name, "modifierDescription" to c.description, "maxQuantity" to c.max, "minQuantity" to c.min,
            "isRequired" to c.required, "displaySequence" to c.seq,
            "options" to c.options.map { o ->
                obj("optionId" to o.id, "optionName" to o.name, "optionDescription" to o.description,
                    "pricePerUnit" to o.price, "pricePerUnitDisplay" to if (o.price == 0) "" else "+" + money(o.price))
            }
        )
        return out
    }

    private fun curatedListJson(l: Catalog.CuratedList, locationId: String): Map<String, Any?> {
        val elements = l.elements.mapNotNull { e ->
            val ret = catalog.retailer(e.retailer)?.takeIf { it.active } ?: return@mapNotNull null
            val item = e.item?.let { ret.item(it) ?: return@mapNotNull null }
            val f = fulfilmentJson(ret, locationId, null)
            @Suppress("UNCHECKED_CAST") val d = f["d"] as Map<String, Any?>
            @Suppress("UNCHECKED_CAST") val p = f["p"] as Map<String, Any?>
            val estimate = when {
                d["isAvailableAtDeliveryLocation"] == true -> "Delivery in ${(d["fullfillmentTimeEstimateInSeconds"] as Int) / 60} min"
                p["isAvailable"] == true -> "Pickup in ${(p["fullfillmentTimeEstimateInSeconds"] as Int) / 60} min"
                else -> "Currently closed"
            }
            obj("fullfillmentEstimateTextDisplay" to estimate, "ping" to pingOk(ret), "spotlight" to e.spotlight,
                "spotlightIcon" to "", "spotlightIconURL" to "", "description" to (item?.description ?: ret.description),
                "retailerId" to ret.id, "retailerName" to ret.name,
                "retailerLocationDisplay" to "Gate ${catalog.gate(ret.gateId)!!.gate}", "retailerLogoImageURL" to "", "imageURL" to "",
                "itemId" to item?.id, "itemName" to item?.name, "itemPriceDisplay" to item?.let { money(it.price) },
                "itemPrice" to item?.price, "allowedThruSecurity" to item?.allowedThruSecurity,
                "itemImageURL" to item?.let { "" }, "itemImageThumbURL" to item?.let { "" }, "itemTags" to item?.tags)
        }
        return obj("id" to l.id, "type" to l.type, "name" to l.name, "description" to l.description, "cardType" to l.cardType,
            "elementCount" to elements.size, "elements" to elements)
    }

    private fun curatedLists(r: Req): Any {
        val a = airport(r.param("airportIataCode"))
        val location = r.params["deliveryLocationId"].orEmpty().ifEmpty { a.gates.firstOrNull { it.isDefault }?.id ?: "" }
        val listId = r.params["listId"]
        if (listId != null) {
            val l = catalog.curatedLists.firstOrNull { it.id == listId && it.airport == a.iata }
                ?: throw ApiError("AS_004", "Unknown curated list '$listId'.")
            return curatedListJson(l, location)
        }
        return obj(
            "curatedList" to catalog.curatedLists.filter { it.airport == a.iata }.map { curatedListJson(it, location) },
            "retailers" to retailersAt(a.iata, "0").map { retailerJson(it, fulfilmentJson(it, location, null)) }
        )
    }

    // ---------------------------------------------------------------- flights and trips

    private val flightIdPattern = Regex("^([A-Z0-9]{2})(\\d{1,4})-(\\d{8})$")
    private val ymd = DateTimeFormatter.ofPattern("yyyyMMdd")

    class FlightRef(val s: Catalog.Scheduled, val date: LocalDate) {
        val id get() = "${s.airline}${s.flightNum}-${date.format(DateTimeFormatter.ofPattern("yyyyMMdd"))}"
    }

    private fun flight(id: String): FlightRef {
        val m = flightIdPattern.matchEntire(id.trim().uppercase()) ?: throw ApiError("AS_091", "Unknown flight '$id'.")
        val (airline, num, date) = m.destructured
        val s = catalog.schedule.firstOrNull { it.airline == airline && it.flightNum.trimStart('0') == num.trimStart('0') }
            ?: throw ApiError("AS_091", "Unknown flight '$id'.")
        val d = try { LocalDate.parse(date, ymd) } catch (e: Exception) { throw ApiError("AS_091", "Unknown flight '$id'.") }
        return FlightRef(s, d)
    }

    private fun flightDeparture(f: FlightRef): ZonedDateTime = ZonedDateTime.of(f.date, f.s.departs, ZoneId.of(catalog.airport(f.s.from)!!.timezone))
    private fun flightArrival(f: FlightRef): ZonedDateTime =
        flightDeparture(f).plusMinutes(f.s.minutes.toLong()).withZoneSameInstant(ZoneId.of(catalog.airport(f.s.to)!!.timezone))

    private fun flightJson(f: FlightRef): Map<String, Any?> {
        val dep = flightDeparture(f); val arr = flightArrival(f)
        val nowS = now() / 1000
        val (status, text) = when {
            nowS < dep.toEpochSecond() -> "S" to "Scheduled"
            nowS < arr.toEpochSecond() -> "A" to "In the air"
            else -> "L" to "Landed"
        }
        val airline = catalog.airline(f.s.airline)!!
        fun details(iata: String, t: ZonedDateTime, gate: String, departure: Boolean): Map<String, Any?> {
            val a = catalog.airport(iata)!!
            return obj(
                "airportIataCode" to a.iata, "airportTimezone" to a.timezone, "airportTimezoneShort" to a.timezoneShort,
                "airportName" to a.name, "airportCity" to a.city, "airportCountry" to a.country, "airportIsReady" to a.ready,
                "flightTime" to t.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)),
                "flightDate" to t.format(DateTimeFormatter.ofPattern("MMM-d-yyyy", Locale.ENGLISH)),
                "delayMinutes" to 0, "earlyMinutes" to 0,
                "scheduledGateTimestamp" to t.toEpochSecond(), "lastKnownTimestamp" to t.toEpochSecond(),
                "lastKnownTimestampFormatted" to t.format(DateTimeFormatter.ofPattern("MMM-d h:mm a", Locale.ENGLISH)),
                "isGateInfoEstimated" to false, "boardingTimestamp" to if (departure) t.toEpochSecond() - 1800 else null,
                "location" to gate
            )
        }
        return obj(
            "info" to obj("airlineIataCode" to airline.iata, "airlineName" to airline.name, "airlineCountry" to airline.country,
                "airlineCallSign" to airline.callSign, "uniqueId" to f.id, "flightNum" to f.s.flightNum,
                "statusDescription" to text, "statusInterpreted" to status, "hasAlreadyDeparted" to (nowS >= dep.toEpochSecond())),
            "departure" to details(f.s.from, dep, f.s.fromGate, true),
            "arrival" to details(f.s.to, arr, f.s.toGate, false)
        )
    }

    private fun searchDate(r: Req): LocalDate = try {
        val y = r.param("flightYear").toInt(); val m = r.param("flightMonth").toInt(); val d = r.param("flightDate").toInt()
        if (m !in 1..12 || d !in 1..YearMonth.of(y, m).lengthOfMonth()) throw IllegalArgumentException()
        LocalDate.of(y, m, d)
    } catch (e: ApiError) { throw e } catch (e: Exception) { throw ApiError("AS_003", "That date is not valid.") }

    private fun flightSearch(r: Req): Any {
        val airline = r.param("airlineIataCode").trim().uppercase()
        val date = searchDate(r)
        val matches = if (r.params.containsKey("flightNum")) {
            val num = r.param("flightNum").trim().uppercase().removePrefix(airline).trimStart('0')
            catalog.schedule.filter { it.airline == airline && it.flightNum.trimStart('0') == num }
        } else {
            val from = r.param("fromAirportIataCode").trim().uppercase(); val to = r.param("toAirportIataCode").trim().uppercase()
            catalog.schedule.filter { it.airline == airline && it.from == from && it.to == to }
        }
        return matches.map { flightJson(FlightRef(it, date)) }
    }

    private fun tripJson(t: Trip): Map<String, Any?> {
        val f = flight(t.flightId)
        val dep = flightDeparture(f); val arr = flightArrival(f)
        val from = catalog.airport(f.s.from)!!; val to = catalog.airport(f.s.to)!!
        return obj(
            "tripId" to t.id, "lastFlightArrivalTimezone" to to.timezone, "isFromTripIt" to false,
            "firstFlightDepartureTimezone" to from.timezone, "lastFlightArrivalAirportIataCode" to to.iata,
            "firstFlightDepartureTimestamp" to dep.toEpochSecond(), "firstFlightDepartureTimezoneShort" to from.timezoneShort,
            "tripName" to "${from.city} to ${to.city}", "firstFlightDepartureAirportIataCode" to from.iata,
            "lastFlightArrivalTimestamp" to arr.toEpochSecond(), "lastFlightArrivalTimezoneShort" to to.timezoneShort
        )
    }

    private fun addFlight(r: Req): Any {
        val me = r.me()
        val f = flight(r.param("flightId"))
        val trip = me.trips.firstOrNull { it.flightId == f.id } ?: Trip(nextId("t"), f.id, now()).also { me.trips += it }
        return tripJson(trip)
    }

    private fun tripFlights(r: Req): Any {
        val id = r.param("tripId")
        if (id.isEmpty()) return emptyList<Any>()
        val trip = r.me().trips.firstOrNull { it.id == id } ?: throw ApiError("AS_090", "Unknown trip '$id'.")
        return listOf(flightJson(flight(trip.flightId)))
    }

    private fun nextTrip(r: Req): Any {
        val nowS = now() / 1000
        val next = r.me().trips.map { it to flight(it.flightId) }
            .filter { flightArrival(it.second).toEpochSecond() > nowS }
            .minByOrNull { flightDeparture(it.second).toEpochSecond() }
        return obj("nextFlightId" to (next?.second?.id ?: ""), "nextTripId" to (next?.first?.id ?: ""))
    }

    private fun deleteTrip(r: Req): Any = obj("deleted" to r.me().trips.removeIf { it.id == r.param("tripId") })

    // ---------------------------------------------------------------- orders

    private fun openOrder(u: User): Order? = orders.values.firstOrNull { it.userId == u.id && it.status == "open" }

    private fun order(r: Req, id: String): Order {
        val o = orders[id]
        if (o == null || o.userId != r.me().id) throw ApiError("AS_070", "Order not found.")
        return o
    }

    private fun openOrderById(r: Req, id: String): Order {
        val o = order(r, id)
        if (o.status != "open") throw ApiError("AS_071", "This order is no longer open.")
        return o
    }

    private fun lineTotal(l: Line) = (l.item.price + l.options.sumOf { (o, q) -> o.price * q }) * l.quantity

    /** The order's money: coupon and discounts off the subtotal, tax on the rest, then fee, tip and account credits. */
    private fun totals(o: Order, type: String?): Totals {
        o.charged?.let { return it }
        val a = catalog.airport(o.retailer.airport)!!
        val subtotal = o.lines.sumOf(::lineTotal)
        val coupon = o.coupon?.let { c ->
            if (subtotal < c.minSubtotal) 0
            else if (c.type == "percent") (subtotal * c.value / 100.0).roundToInt() else minOf(c.value, subtotal)
        } ?: 0
        val discounts = o.discounts.mapNotNull { catalog.discount(it) }.map { d -> d to (subtotal * discountPct(d, a) / 100.0).roundToInt() }
        val after = maxOf(0, subtotal - coupon - discounts.sumOf { it.second })
        val tax = (after * a.taxPct / 100.0).roundToInt()
        val fee = if (type == "d") a.deliveryFeeCents else 0
        var tipAs = o.tipAs; var tipPct: Int? = null
        val tip = when (tipAs) {
            "fixed_value" -> maxOf(0, o.tipValue)
            "percentage" -> { tipPct = o.tipValue; ((after + tax) * o.tipValue / 100.0).roundToInt() }
            else -> { tipAs = "percentage"; tipPct = catalog.defaultTipPercentage; ((after + tax) * catalog.defaultTipPercentage / 100.0).roundToInt() }
        }.let { if (type == null || subtotal == 0) 0 else it }
        if (type == null) { tipPct = null }
        val gross = after + tax + fee + tip
        val credits = minOf(users[o.userId]?.creditsCents ?: 0, gross)
        return Totals(subtotal, coupon, discounts, after, tax, fee, tip, tipAs, tipPct, credits, gross - credits)
    }

    private fun discountPct(d: Catalog.Discount, a: Catalog.Airport) = if (d.percent < 0) a.employeeDiscountPct else d.percent

    private fun initiate(r: Req): Any {
        val me = r.me()
        val ret = retailer(r.param("retailerId"))
        if (!ret.active) throw ApiError("AS_073", "${ret.name} is not taking orders right now.")
        val open = openOrder(me)
        if (open != null && open.retailer.id == ret.id)
            return obj("orderId" to open.id, "status" to "existing", "openRetailerId" to ret.id, "openOrderId" to open.id)
        open?.status = "closed"
        val o = Order(nextId("o"), ++orderDisplay, me.id, ret)
        orders[o.id] = o
        return obj("orderId" to o.id, "status" to "created", "openRetailerId" to (open?.retailer?.id ?: ""), "openOrderId" to (open?.id ?: ""))
    }

    private fun addToCart(r: Req): Any {
        val o = openOrderById(r, r.field("orderId"))
        if (!pingOk(o.retailer)) throw ApiError("AS_073", "${o.retailer.name}: ${pingText(o.retailer)}")
        val item = o.retailer.item(r.field("uniqueRetailerItemId"))
            ?: throw ApiError("AS_052", "That item is not on ${o.retailer.name}'s menu.")
        val qty = r.field("itemQuantity").trim().toIntOrNull()?.takeIf { it in 1..99 }
            ?: throw ApiError("AS_074", "Please choose a quantity from 1 to 99.")
        val comment = r.form["itemComment"].orEmpty().trim().let { if (it == "0") "" else it }
        val chosen = parseOptions(r.form["options"].orEmpty(), item)
        for (c in item.optionCategories) {
            val n = chosen.filter { (o, _) -> c.options.any { it.id == o.id } }.sumOf { it.second }
            if (c.required && n < maxOf(1, c.min)) throw ApiError("AS_072", "Please choose ${c.name.lowercase()} for ${item.name}.")
            if (c.max > 0 && n > c.max) throw ApiError("AS_072", "Choose at most ${c.max} for ${c.name.lowercase()}.")
        }
        val lineId = r.field("orderItemId").trim()
        val line = if (lineId.isEmpty() || lineId == "0") {
            Line(nextId("oi"), item, qty, comment, chosen).also { o.lines += it }
        } else {
            (o.lines.firstOrNull { it.id == lineId } ?: throw ApiError("AS_077", "That item is no longer in your cart.")).also {
                it.item = item; it.quantity = qty; it.comment = comment; it.options = chosen
            }
        }
        return obj("orderItemObjectId" to line.id)
    }

    private fun parseOptions(text: String, item: Catalog.Item): List<Pair<Catalog.Option, Int>> {
        val t = text.trim()
        if (t.isEmpty() || t == "0") return emptyList()
        val arr = try { JsonParser.parseString(t) as JsonArray } catch (e: Exception) { throw ApiError("AS_072", "The chosen options could not be read.") }
        return arr.map { el ->
            val o = el.asJsonObject
            val id = o.get("id")?.asString ?: o.get("Id")?.asString ?: throw ApiError("AS_072", "An option has no id.")
            val q = (o.get("quantity") ?: o.get("Quantity"))?.asInt ?: 1
            val opt = item.optionCategories.flatMap { it.options }.firstOrNull { it.id == id }
                ?: throw ApiError("AS_072", "That option is not available for ${item.name}.")
            opt to q.coerceAtLeast(1)
        }
    }

    private fun count(r: Req): Any {
        val id = r.params["orderId"].orEmpty()
        if (id.isEmpty()) return obj("count" to 0)
        val o = order(r, id)
        return obj("count" to if (o.status == "open") o.lines.sumOf { it.quantity } else 0)
    }

    private fun deleteItem(r: Req): Any {
        val o = openOrderById(r, r.param("orderId"))
        return obj("deleted" to if (o.lines.removeIf { it.id == r.param("orderItemId") }) 1 else 0)
    }

    private fun close(r: Req): Any {
        val o = order(r, r.param("orderId"))
        if (o.status != "open") return obj("reset" to false)
        o.status = "closed"
        return obj("reset" to true)
    }

    private fun coupon(r: Req): Any {
        val o = openOrderById(r, r.param("orderId"))
        val code = r.param("code").trim().uppercase()
        if (code.isEmpty() || code == "0") {
            val had = o.coupon != null
            o.coupon = null
            return obj("applied" to if (had) 1 else 0, "comments" to if (had) "Coupon removed." else "There is no coupon on this order.")
        }
        val c = catalog.coupon(code) ?: return obj("applied" to 0, "comments" to "The coupon code $code is not valid.")
        val subtotal = o.lines.sumOf(::lineTotal)
        if (subtotal < c.minSubtotal) return obj("applied" to 0, "comments" to "$code needs an order of at least ${money(c.minSubtotal)}.")
        o.coupon = c
        return obj("applied" to 1, "comments" to "$code applied: ${c.comments}")
    }

    private fun discount(r: Req): Any {
        val endpoint = r.endpoint.substringAfter("order/discount/")
        val d = catalog.discount(endpoint) ?: throw ApiError("AS_075", "That discount is not available.")
        val o = openOrderById(r, r.param("orderId"))
        if (discountPct(d, catalog.airport(o.retailer.airport)!!) <= 0) throw ApiError("AS_075", "${d.name} is not available at this airport.")
        val apply = r.param("apply") == "1"
        if (apply) o.discounts += d.endpoint else o.discounts -= d.endpoint
        return obj("applied" to if (apply) 1 else 0)
    }

    private fun checkout(r: Req): Any {
        val o = openOrderById(r, r.field("orderId"))
        val location = r.field("deliveryLocation").trim()
        val tipAs = r.form["applyTipAs"].orEmpty().ifEmpty { "default" }
        if (tipAs !in setOf("default", "percentage", "fixed_value")) throw ApiError("AS_003", "Unknown tip kind '$tipAs'.")
        val tipValue = r.form["applyTipValue"]?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.roundToInt() } ?: 0
        if (tipValue < 0) throw ApiError("AS_003", "The tip cannot be negative.")
        o.tipAs = tipAs; o.tipValue = tipValue; o.location = location
        return fulfilmentJson(o.retailer, location, o)
    }

    private fun quote(r: Req): Any {
        val o = order(r, r.param("orderId"))
        return fulfilmentJson(o.retailer, r.param("deliveryLocation"), o)
    }

    /** Alerts for submitting this order as given; an empty list means it can go. */
    private fun checkSubmit(r: Req): Pair<Order, List<Map<String, Any?>>> {
        val o = order(r, r.field("orderId"))
        val alerts = mutableListOf<Map<String, Any?>>()
        fun block(code: String, title: String, message: String) {
            alerts += obj("alert_code" to code, "alert_message" to message, "alert_title" to title,
                "allow_user_to_continue" to false, "alert_cancel_text" to "OK", "alert_proceed_text" to "")
        }
        if (o.status != "open") { block("order_closed", "Order closed", "This order is no longer open."); return o to alerts }
        if (o.lines.isEmpty()) block("empty", "Empty cart", "Your cart is empty.")
        val type = r.field("fullfillmentType").trim().lowercase()
        val location = r.field("deliveryLocation").trim()
        val f = fulfilmentJson(o.retailer, location, o)
        @Suppress("UNCHECKED_CAST") val info = f[type] as? Map<String, Any?>
        when {
            info == null -> block("type", "Delivery or pickup", "Please choose delivery or pickup.")
            type == "d" && info["isAvailableAtDeliveryLocation"] != true ->
                block("delivery", "Delivery not available", (info["isNotAvailableReason"] as String).ifEmpty { "Delivery is not available at this gate." })
            type == "p" && info["isAvailable"] != true ->
                block("pickup", "Pickup not available", (info["isNotAvailableReason"] as String).ifEmpty { "Pickup is not available." })
        }
        val t = totals(o, type)
        val token = r.form["paymentToken"].orEmpty().trim()
        if (t.total > 0 && r.me().cards.none { it.token == token })
            block("payment", "Payment", "Please choose a payment card.")
        if (alerts.isEmpty() && type == "d" && o.lines.any { !it.item.allowedThruSecurity })
            alerts += obj("alert_code" to "security", "alert_message" to "Some items cannot be brought through security.",
                "alert_title" to "Heads up", "allow_user_to_continue" to true, "alert_cancel_text" to "Cancel", "alert_proceed_text" to "Continue")
        return o to alerts
    }

    private fun validation(r: Req): Any {
        val (_, alerts) = checkSubmit(r)
        return obj("validation" to alerts.none { it["allow_user_to_continue"] == false }, "alerts" to alerts)
    }

    private fun submit(r: Req): Any {
        val (o, alerts) = checkSubmit(r)
        alerts.firstOrNull { it["allow_user_to_continue"] == false }?.let { throw ApiError("AS_080", it["alert_message"] as String) }
        val me = r.me()
        val type = r.field("fullfillmentType").trim().lowercase()
        val t = totals(o, type)
        me.creditsCents -= t.credits
        o.charged = t
        o.type = type
        o.location = if (type == "d") r.field("deliveryLocation").trim() else o.retailer.gateId
        o.instructions = r.form["deliveryInstructions"].orEmpty().let { if (it == "0") "" else it }
        o.cardToken = r.form["paymentToken"].orEmpty()
        o.status = "submitted"
        o.submittedAt = now()
        val rGate = catalog.gate(o.retailer.gateId)!!
        o.walkSeconds = if (type == "d") walkMinutes(rGate, deliveryGate(o.retailer, o.location) ?: rGate) * 60 else 0
        o.estimateSeconds = o.retailer.prepMinutes * 60 + o.walkSeconds
        o.etaAt = o.submittedAt + o.estimateSeconds * 1000L
        val a = catalog.airport(o.retailer.airport)!!
        return obj(
            "ordered" to 1, "orderId" to o.id, "fullfillmentTypeDisplay" to type,
            "fullfillmentETATimestamp" to o.etaAt / 1000, "fullfillmentETATimeDisplay" to airportTime(a, o.etaAt),
            "fullfillmentLocation" to o.location,
            "fullfillmentTimeRangeEstimateDisplay" to "${o.estimateSeconds / 60}-${o.estimateSeconds / 60 + 10} min"
        )
    }

    private fun airportTime(a: Catalog.Airport, millis: Long): String =
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.of(a.timezone)).format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH))

    /** Checkpoints of a submitted order: (title, time reached in millis). */
    private fun stages(o: Order): List<Pair<String, Long>> {
        val s = o.submittedAt
        val list = if (o.type == "d") listOf(
            "Order placed" to s, "Accepted by ${o.retailer.name}" to s + 60_000, "Being prepared" to s + 120_000,
            "Out for delivery" to o.etaAt - o.walkSeconds * 1000L, "Delivered" to o.etaAt)
        else listOf(
            "Order placed" to s, "Accepted by ${o.retailer.name}" to s + 60_000, "Being prepared" to s + 120_000,
            "Ready for pickup" to o.etaAt, "Picked up" to o.etaAt + 600_000)
        var last = 0L
        return list.map { (title, t) -> last = maxOf(last, t); title to last }
    }

    private fun stageIndex(o: Order): Int = stages(o).indexOfLast { it.second <= now() }.coerceAtLeast(0)
    private fun completed(o: Order) = o.status == "submitted" && stageIndex(o) == stages(o).size - 1

    private fun orderJson(o: Order): Map<String, Any?> {
        val a = catalog.airport(o.retailer.airport)!!
        val st = stages(o); val i = stageIndex(o)
        return obj(
            "orderId" to o.id, "orderIdDisplay" to o.display, "retailerId" to o.retailer.id, "retailerName" to o.retailer.name,
            "retailerAirportIataCode" to a.iata, "retailerLocationId" to o.retailer.gateId, "retailerImageLogo" to "",
            "orderInternalStatus" to st[i].first, "orderInternalStatusCode" to "${(i + 1) * 100}",
            "orderStatus" to st[i].first, "orderStatusCode" to (i + 1) * 100, "orderStatusCategoryCode" to if (completed(o)) 2 else 1,
            "orderStatusDeliveryCode" to if (o.type == "d" && i >= 3) 1 else 0,
            "fullfillmentETATimestamp" to o.etaAt / 1000, "fullfillmentETATimeDisplay" to airportTime(a, o.etaAt),
            "fullfillmentETATimezoneShort" to a.timezoneShort, "fullfillmentType" to o.type,
            "orderSubmitTimestampUTC" to o.submittedAt / 1000, "orderSubmitAirportTimeDisplay" to airportTime(a, o.submittedAt),
            "etaRangeEstimateDisplay" to "${o.estimateSeconds / 60}-${o.estimateSeconds / 60 + 10} min"
        )
    }

    private fun orderList(r: Req): Any {
        val me = r.me()
        val completedWanted = r.param("type") == "c"
        return orders.values.filter { it.userId == me.id && it.status == "submitted" && completed(it) == completedWanted }
            .sortedByDescending { it.submittedAt }.map(::orderJson)
    }

    private fun orderStatus(r: Req): Any {
        val o = order(r, r.param("orderId"))
        if (o.status != "submitted") throw ApiError("AS_071", "This order has not been placed yet.")
        val a = catalog.airport(o.retailer.airport)!!
        val st = stages(o); val i = stageIndex(o)
        val trip = users[o.userId]?.trips?.map { flight(it.flightId) }?.filter { it.s.from == a.iata && flightDeparture(it).toEpochSecond() * 1000 > o.submittedAt }
            ?.minByOrNull { flightDeparture(it).toEpochSecond() }
        return obj(
            "internal" to obj(
                "orderInternalStatus" to st[i].first, "orderInternalStatusCode" to (i + 1) * 100, "orderStatus" to st[i].first,
                "orderStatusCode" to (i + 1) * 100, "orderStatusCategoryCode" to if (completed(o)) 2 else 1,
                "orderDeliveryLocationId" to o.location, "orderStatusDeliveryCode" to if (o.type == "d" && i >= 3) 1 else 0,
                "etaTimestamp" to o.etaAt / 1000, "etaTimestampFormatted" to airportTime(a, o.etaAt), "etaTimezoneShort" to a.timezoneShort,
                "fromAirportIataCode" to (trip?.s?.from ?: ""), "toAirportIataCode" to (trip?.s?.to ?: ""),
                "airlineIataCode" to (trip?.s?.airline ?: ""), "flightNum" to (trip?.s?.flightNum ?: ""),
                "lastknownDepartureTimestamp" to (trip?.let { "${flightDeparture(it).toEpochSecond()}" } ?: ""),
                "lastknownDepartureTimestampDisplay" to (trip?.let { flightDeparture(it).format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)) } ?: "")
            ),
            "status" to st.mapIndexed { k, (title, t) ->
                val reached = k <= i
                obj("lastUpdateAirportTime" to if (reached) airportTime(a, t) else "", "lastUpdateTimestampUTC" to if (reached) t / 1000 else 0L,
                    "status" to title, "statusCode" to (k + 1) * 100, "statusDeliveryCode" to if (o.type == "d" && k >= 3) 1 else 0,
                    "statusCategoryCode" to if (k == st.size - 1) 2 else 1)
            }
        )
    }

    private fun row(seq: Int, text: String, value: String, total: Boolean = false) = obj(
        "textDisplay" to text, "categoryDisplay" to "", "valueDisplay" to value, "displaySequence" to seq, "infoDisplay" to emptyList<Any>(),
        "fieldDisplayRules" to obj("eligible" to false, "applied" to false, "discountToggleEndpoint" to ""),
        "textDisplayHexColor" to "#000000", "categoryDisplayHexColor" to "#000000", "valueDisplayHexColor" to "#000000",
        "totalIndicator" to total
    )

    private fun summary(o: Order): Any {
        val a = catalog.airport(o.retailer.airport)!!
        val type = o.type.ifEmpty { null }
        val t = totals(o, type)
        val rows = mutableListOf<Map<String, Any?>>()
        var seq = 0
        rows += row(++seq, "Subtotal", money(t.subtotal))
        if (t.coupon > 0) rows += row(++seq, "Coupon (${o.coupon!!.code})", money(-t.coupon))
        t.discounts.forEach { (d, amount) -> rows += row(++seq, d.name, money(-amount)) }
        rows += row(++seq, "Tax", money(t.tax))
        if (t.fee > 0) rows += row(++seq, "Delivery fee", money(t.fee))
        if (t.tip > 0) rows += row(++seq, "Tip", money(t.tip))
        if (t.credits > 0) rows += row(++seq, "Account credits", money(-t.credits))
        rows += row(++seq, "Total", money(t.total), total = true)
        val discounts = catalog.discounts.mapIndexed { k, d ->
            val pct = discountPct(d, a)
            obj("textDisplay" to d.name, "categoryDisplay" to "", "valueDisplay" to "${pct.roundToInt()}%", "displaySequence" to 100 + k,
                "infoDisplay" to emptyList<Any>(),
                "fieldDisplayRules" to obj("eligible" to (pct > 0 && o.status == "open"), "applied" to (d.endpoint in o.discounts),
                    "discountToggleEndpoint" to d.endpoint),
                "textDisplayHexColor" to "#000000", "categoryDisplayHexColor" to "#000000", "valueDisplayHexColor" to "#000000",
                "totalIndicator" to false)
        }
        val user = users[o.userId]
        val card = user?.cards?.firstOrNull { it.token == o.cardToken } ?: user?.cards?.firstOrNull { it.primary }
        val st = if (o.status == "submitted") stages(o) else emptyList()
        val i = if (o.status == "submitted") stageIndex(o) else 0
        return obj(
            "internal" to obj(
                "retailerUniqueId" to o.retailer.id, "retailerName" to o.retailer.name, "retailerAirportIataCode" to a.iata,
                "retailerImageLogo" to "", "retailerLocation" to o.retailer.gateId, "orderId" to o.id, "orderIdDisplay" to o.display,
                "orderInternalStatusCode" to if (o.status == "submitted") (i + 1) * 100 else 0,
                "orderInternalStatusDisplay" to if (o.status == "submitted") st[i].first else o.status.replaceFirstChar { it.uppercaseChar() },
                "orderStatusCode" to if (o.status == "submitted") (i + 1) * 100 else 0,
                "orderStatusDisplay" to if (o.status == "submitted") st[i].first else "In cart",
                "orderStatusCategoryCode" to if (completed(o)) 2 else if (o.status == "submitted") 1 else 0,
                "orderStatusDeliveryCode" to "0",
                "orderDate" to ZonedDateTime.ofInstant(Instant.ofEpochMilli(if (o.submittedAt > 0) o.submittedAt else now()), ZoneId.of(a.timezone))
                    .format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH)),
                "fullfillmentETATimestamp" to "${o.etaAt / 1000}",
                "fullfillmentETATimeDisplay" to if (o.etaAt > 0) airportTime(a, o.etaAt) else "",
                "fullfillmentETATimezoneShort" to a.timezoneShort, "fullfillmentType" to o.type, "fullfillmentFee" to t.fee,
                "orderSubmitAirportTimeDisplay" to if (o.submittedAt > 0) airportTime(a, o.submittedAt) else "",
                "orderSubmitTimestampUTC" to "${o.submittedAt / 1000}",
                "deliveryLocation" to o.location, "deliveryPersonName" to if (o.type == "d" && o.status == "submitted") "Sam" else "",
                "orderNotAllowedThruSecurity" to o.lines.any { !it.item.allowedThruSecurity },
                "serviceFeeExplicitlyShown" to false,
                "couponCodeApplied" to (o.coupon?.code ?: ""), "couponAppliedByDefault" to false
            ),
            "items" to o.lines.map { l ->
                obj("itemOrderId" to l.id, "itemId" to l.item.id, "itemComment" to l.comment, "itemName" to l.item.name,
                    "itemDescription" to l.item.description, "itemImageURL" to "", "itemImageThumbURL" to "",
                    "itemPriceDisplay" to money(l.item.price), "itemTotalPriceDisplay" to money(l.item.price * l.quantity),
                    "itemTotalPriceWithModifiersDisplay" to money(lineTotal(l)),
                    "retailerId" to o.retailer.id, "RetailerId" to o.retailer.id,
                    "allowedThruSecurity" to l.item.allowedThruSecurity, "itemQuantity" to l.quantity, "itemPrice" to l.item.price,
                    "itemTotalPrice" to l.item.price * l.quantity, "restrictOrderTimeInSecsStart" to 0, "restrictOrderTimeInSecsEnd" to 0,
                    "options" to l.options.map { (op, q) ->
                        twin(obj("optionId" to op.id, "optionName" to op.name,
                            "modifierName" to (l.item.optionCategories.firstOrNull { op in it.options }?.name ?: ""), "quantity" to q, "pricePerUnit" to op.price,
                            "pricePerUnitDisplay" to money(op.price), "totalPrice" to op.price * q * l.quantity,
                            "totalPriceDisplay" to money(op.price * q * l.quantity)))
                    },
                    "itemTotalPriceWithModifiers" to lineTotal(l))
            },
            "data" to rows,
            "payment" to (card?.let { paymentJson(it) } ?: obj()),
            "discounts" to discounts
        )
    }

    // ---------------------------------------------------------------- payments and the gateway

    private fun clientToken(r: Req): Any {
        val json = BackendServer.gson.toJson(obj("vaultUrl" to "${baseUrl()}gateway/vault", "customer" to r.me().id))
        val token = java.util.Base64.getEncoder().encodeToString(json.toByteArray(Charsets.UTF_8))
        return twin(obj("value" to token))
    }

    private fun paymentJson(c: Card): Map<String, Any?> {
        val today = YearMonth.from(LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), ZoneId.of("UTC")))
        return obj("token" to c.token, "paymentType" to c.type, "paymentTypeName" to "${c.type} ending in ${c.lastFour}",
            "paymentTypeId" to c.lastFour, "paymentTypeIconURL" to "",
            "expired" to if (YearMonth.of(c.expYear, c.expMonth) < today) "Y" else "N", "primary" to c.primary)
    }

    private fun paymentList(r: Req): Any {
        val json = BackendServer.gson.toJson(r.me().cards.asReversed().map(::paymentJson))
        return obj("paymentTypes" to BackendCrypto.sealInMotion(json, BackendCrypto.PAYMENT_DATA_KEY))
    }

    private fun deletePayment(r: Req): Any {
        val me = r.me()
        val card = me.cards.firstOrNull { it.token == r.param("token") } ?: return obj("deleted" to 0)
        me.cards.remove(card)
        if (card.primary) me.cards.firstOrNull()?.primary = true
        return obj("deleted" to 1)
    }

    /** POST /gateway/vault (see the contract at the top of BackendServer.kt). */
    fun vault(form: Map<String, String>): Any = synchronized(lock) {
        val customer = form["customer"]?.trim().orEmpty()
        val rawNumber = form["number"]?.trim().orEmpty()
        val expiry = form["expiry"]?.trim().orEmpty()
        if (customer.isEmpty() || rawNumber.isEmpty() || expiry.isEmpty())
            throw GatewayError("missing_field", "customer, number and expiry are required", 400)
        val user = users[customer] ?: throw GatewayError("unknown_customer", "No customer '$customer'", 404)
        val number = rawNumber.filterNot { it == ' ' || it == '-' }
        if (!BackendCrypto.luhnValid(number)) throw GatewayError("invalid_number", "The card number is not valid", 422)
        val m = Regex("^(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})$").matchEntire(expiry)
            ?: throw GatewayError("invalid_expiry", "Expiry must be MM/YY or MM/YYYY", 422)
        val month = m.groupValues[1].toInt()
        val year = m.groupValues[2].toInt().let { if (it < 100) 2000 + it else it }
        if (month !in 1..12) throw GatewayError("invalid_expiry", "Expiry month must be 01-12", 422)
        val today = YearMonth.from(LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), ZoneId.of("UTC")))
        if (YearMonth.of(year, month) < today) throw GatewayError("invalid_expiry", "The card has expired", 422)
        val cvv = form["cvv"]?.trim().orEmpty()
        val type = BackendCrypto.cardType(number)
        if (cvv.isNotEmpty() && (!cvv.all { it.isDigit() } || cvv.length != (if (type == "American Express") 4 else 3)))
            throw GatewayError("invalid_cvv", "The security code is not valid", 422)
        val last4 = number.takeLast(4)
        val existing = user.cards.firstOrNull { it.lastFour == last4 && it.type == type && it.expMonth == month && it.expYear == year }
        if (existing == null) {
            user.cards += Card("card-" + BackendCrypto.randomHex(8), type, last4, month, year, form["cardholder"]?.trim().orEmpty(),
                primary = user.cards.none { it.primary })
        }
        obj("nonce" to "nonce-" + BackendCrypto.randomHex(12), "cardType" to type, "lastFour" to last4)
    }
}
