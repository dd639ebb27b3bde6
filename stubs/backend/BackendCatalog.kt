/*
 * Builds an in-memory catalogue from one seed JSON object: airports with their gates, airlines, a
 * flight schedule, retailers with nested menus and option categories, curated lists, coupons,
 * discounts, promo codes, referral credits and tip settings. The private JsonObject helpers turn a
 * missing or null field into "", 0, 0.0, false or an empty list. A few fields get their own
 * fallbacks instead: a prepMinutes of 0 or less becomes 10, a missing allowedThruSecurity means
 * true, and missing tip percentages become 10, 15 and 20. After loading, init fails with an
 * exception if any retailer names an unknown airport or gate or has open or close text not in
 * "h:mm a" form, or if any flight names an unknown airline or airport. Airport and airline lookups
 * ignore case, coupon codes are compared upper-cased, and each lookup scans its list in order. The
 * only mutable state is each retailer's volatile active and accepting flags.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The read-only catalogue of the backend stand-in, loaded from stubs/backend/seed.json (class path resource
 * /backend/seed.json, or the file next to this source when run from the tree).
 */
class Catalog(root: JsonObject) {
    class Gate(val id: String, val airport: String, val terminal: String, val concourse: String, val gate: String,
               val lat: Double, val lng: Double, val isDefault: Boolean, val seq: Int)

    class Airport(val iata: String, val icao: String, val name: String, val city: String, val country: String,
                  val timezone: String, val timezoneShort: String, val lat: Double, val lng: Double,
                  val ready: Boolean, val deliveryReady: Boolean, val pickupReady: Boolean, val partner: Boolean,
                  val employeeDiscountPct: Double, val taxPct: Double, val deliveryFeeCents: Int,
                  val partnerTitle: String, val partnerMessage: String, val partnerUrl: String, val gates: List<Gate>)

    class Airline(val iata: String, val icao: String, val name: String, val country: String, val callSign: String)

    class Scheduled(val airline: String, val flightNum: String, val from: String, val to: String, val departs: LocalTime,
                    val minutes: Int, val fromGate: String, val toGate: String)

    class Option(val id: String, val name: String, val description: String, val price: Int)
    class OptionCategory(val name: String, val description: String, val min: Int, val max: Int, val required: Boolean,
                         val seq: Int, val options: List<Option>)
    class Item(val id: String, val name: String, val description: String, val price: Int, val tags: String?,
               val allowedThruSecurity: Boolean, val optionCategories: List<OptionCategory>, val category: String)

    class Retailer(val id: String, val airport: String, val gateId: String, val name: String, val type: String,
                   val category: String, val priceLevel: Int, val seating: String, val description: String,
                   val delivery: Boolean, val pickup: Boolean, val prepMinutes: Int, val tags: List<String>,
                   val open: String, val close: String, val deliveryTerminals: List<String>,
                   val menu: List<Pair<String, List<Item>>>, val requiresDeliveryInstructions: Boolean) {
        /** Mutable on purpose: a run or test can take a retailer offline. */
        @Volatile var active = true
        @Volatile var accepting = true
        fun item(itemId: String): Item? = menu.asSequence().flatMap { it.second.asSequence() }.firstOrNull { it.id == itemId }
    }

    class CuratedElement(val retailer: String, val item: String?, val spotlight: String)
    class CuratedList(val id: String, val airport: String, val type: String, val name: String, val description: String,
                      val cardType: String, val elements: List<CuratedElement>)
    class Coupon(val code: String, val type: String, val value: Int, val minSubtotal: Int, val comments: String)
    class Discount(val endpoint: String, val name: String, val percent: Double)
    class Promo(val code: String, val creditsInCents: Int, val welcomeMessage: String)
    class RetailerType(val type: String, val displayOrder: Int, val iconCode: String)

    val airports: List<Airport>
    val airlines: List<Airline>
    val schedule: List<Scheduled>
    val retailerTypes: List<RetailerType>
    val retailers: List<Retailer>
    val curatedLists: List<CuratedList>
    val coupons: List<Coupon>
    val discounts: List<Discount>
    val promos: List<Promo>
    val referrerCreditCents: Int
    val refereeCreditCents: Int
    val referralRulesLink: String
    val tipPercentages: List<Int>
    val defaultTipPercentage: Int

    init {
        airports = root.arr("airports").map { a ->
            val iata = a.str("iata")
            val gates = a.arr("gates").mapIndexed { i, g ->
                Gate(g.str("id"), iata, g.str("terminal"), g.str("concourse"), g.str("gate"), g.dbl("lat"), g.dbl("lng"),
                    g.bool("default"), i + 1)
            }
            Airport(iata, a.str("icao"), a.str("name"), a.str("city"), a.str("country"), a.str("timezone"),
                a.str("timezoneShort"), a.dbl("lat"), a.dbl("lng"), a.bool("ready"), a.bool("deliveryReady"),
                a.bool("pickupReady"), a.bool("partner"), a.dbl("employeeDiscountPCT"), a.dbl("taxPct"),
                a.int("deliveryFeeCents"), a.str("partnerAlertTitle"), a.str("partnerAlertMessage"), a.str("partnerURL"), gates)
        }
        airlines = root.arr("airlines").map { Airline(it.str("iata"), it.str("icao"), it.str("name"), it.str("country"), it.str("callSign")) }
        schedule = root.arr("schedule").map {
            Scheduled(it.str("airline"), it.str("flightNum"), it.str("from"), it.str("to"),
                LocalTime.parse(it.str("departs")), it.int("minutes"), it.str("fromGate"), it.str("toGate"))
        }
        retailerTypes = root.arr("retailerTypes").map { RetailerType(it.str("retailerType"), it.int("displayOrder"), it.str("iconCode")) }
        retailers = root.arr("retailers").map { r ->
            val menu = r.arr("menu").map { c ->
                val category = c.str("category")
                category to c.arr("items").map { i ->
                    val cats = i.arr("options").map { oc ->
                        OptionCategory(oc.str("name"), oc.str("description"), oc.int("min"), oc.int("max"), oc.bool("required"),
                            oc.int("seq"), oc.arr("options").map { o -> Option(o.str("id"), o.str("name"), o.str("description"), o.int("price")) })
                    }
                    Item(i.str("id"), i.str("name"), i.str("description"), i.int("price"),
                        if (i.has("tags")) i.str("tags") else null,
                        if (i.has("allowedThruSecurity")) i.bool("allowedThruSecurity") else true, cats, category)
                }
            }
            Retailer(r.str("id"), r.str("airport"), r.str("gate"), r.str("name"), r.str("type"), r.str("category"),
                r.int("price"), r.str("seating"), r.str("description"), r.bool("delivery"), r.bool("pickup"),
                r.int("prepMinutes").takeIf { it > 0 } ?: 10, r.strings("tags"), r.str("open"), r.str("close"),
                r.strings("deliveryTerminals"), menu, r.bool("requiresDeliveryInstructions"))
        }
        curatedLists = root.arr("curatedLists").map { l ->
            CuratedList(l.str("id"), l.str("airport"), l.str("type"), l.str("name"), l.str("description"), l.str("cardType"),
                l.arr("elements").map { e -> CuratedElement(e.str("retailer"), if (e.has("item")) e.str("item") else null, e.str("spotlight")) })
        }
        coupons = root.arr("coupons").map { Coupon(it.str("code").uppercase(), it.str("type"), it.int("value"), it.int("minSubtotal"), it.str("comments")) }
        discounts = root.arr("discounts").map { Discount(it.str("endpoint"), it.str("name"), it.dbl("percent")) }
        promos = root.arr("promoCodes").map { Promo(it.str("code").uppercase(), it.int("creditsInCents"), it.str("welcomeMessage")) }
        val referral = root.getAsJsonObject("referral") ?: JsonObject()
        referrerCreditCents = referral.int("referrerCreditCents")
        refereeCreditCents = referral.int("refereeCreditCents")
        referralRulesLink = referral.str("rulesLink")
        val tips = root.getAsJsonObject("tips") ?: JsonObject()
        tipPercentages = tips.getAsJsonArray("percentages")?.map { it.asInt } ?: listOf(10, 15, 20)
        defaultTipPercentage = if (tips.has("defaultPercentage")) tips.int("defaultPercentage") else tipPercentages.first()
        // Catch seed slips at start rather than mid-request.
        retailers.forEach { r ->
            require(airport(r.airport) != null) { "seed: retailer ${r.id} names unknown airport ${r.airport}" }
            require(gate(r.gateId) != null) { "seed: retailer ${r.id} names unknown gate ${r.gateId}" }
            parseHours(r.open); parseHours(r.close)
        }
        schedule.forEach { s ->
            require(airline(s.airline) != null && airport(s.from) != null && airport(s.to) != null) { "seed: bad flight ${s.airline}${s.flightNum}" }
        }
    }

    fun airport(iata: String): Airport? = airports.firstOrNull { it.iata.equals(iata, ignoreCase = true) }
    fun airline(iata: String): Airline? = airlines.firstOrNull { it.iata.equals(iata, ignoreCase = true) }
    fun gate(id: String): Gate? = airports.asSequence().flatMap { it.gates.asSequence() }.firstOrNull { it.id == id }
    fun retailer(id: String): Retailer? = retailers.firstOrNull { it.id == id }
    fun coupon(code: String): Coupon? = coupons.firstOrNull { it.code == code.uppercase() }
    fun discount(endpoint: String): Discount? = discounts.firstOrNull { it.endpoint == endpoint }

    companion object {
        private val hoursFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)
        fun parseHours(text: String): LocalTime = LocalTime.parse(text.trim().uppercase(), hoursFormat)

        fun load(): Catalog {
            val stream = Catalog::class.java.getResourceAsStream("/backend/seed.json")
                ?: java.io.File("stubs/backend/seed.json").takeIf { it.exists() }?.inputStream()
                ?: error("backend seed.json not found on the class path (/backend/seed.json) nor at stubs/backend/seed.json")
            return stream.use { Catalog(JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject) }
        }

        private fun JsonObject.arr(name: String): List<JsonObject> =
            (get(name) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()
        private fun JsonObject.prim(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
        private fun JsonObject.str(name: String): String = prim(name)?.asString ?: ""
        private fun JsonObject.int(name: String): Int = prim(name)?.asInt ?: 0
        private fun JsonObject.dbl(name: String): Double = prim(name)?.asDouble ?: 0.0
        private fun JsonObject.bool(name: String): Boolean = prim(name)?.asBoolean ?: false
        private fun JsonObject.strings(name: String): List<String> = (get(name) as? JsonArray)?.map { it.asString } ?: emptyList()
    }
}
