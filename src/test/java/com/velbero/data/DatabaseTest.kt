package com.velbero.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.velbero.data.source.local.Database
import com.velbero.data.source.local.RetailerUtils3
import com.velbero.di.Dependencies
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The Room database as Dependencies builds it (its file name and migrations), through the
 * committed DAOs. Room refuses main-thread queries, so database work runs on a worker thread.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    private val worker = Executors.newSingleThreadExecutor()

    /** A new container each time, so each call opens the file again through Dependencies' own builder. */
    private fun build(): Database {
        Dependencies.init(context, force = true)
        return Dependencies.get().obtain()
    }

    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    @After
    fun tearDown() {
        worker.shutdown()
        context.deleteDatabase(NAME)
    }

    @Test
    fun airportAndRetailerRoundTripThroughTheDaos() {
        val db = build()
        val airport = Airport(airportIataCode = "SEA", airportName = "Seattle-Tacoma", isReady = true, objectId = "a1")
        val closed = Airport(airportIataCode = "XXX", airportName = "Closed", objectId = "a2")
        val retailer = retailer()
        io {
            db.airPortDao().insertAll(listOf(airport, closed))
            db.retailersDao().insertAll(listOf(retailer, retailer.copy(uniqueId = "r2", airportIataCode = "PDX")))
        }

        assertEquals(airport, io { db.airPortDao().getAirportById("SEA") })
        assertEquals(listOf(airport), io { db.airPortDao().getAirports().blockingFirst() })

        val read = io { db.retailersDao().getAllRetailersForAirport("SEA", "ALL").blockingFirst() }
        assertEquals(listOf(retailer.uniqueId), read.map { it.uniqueId })
        val back = read.single()
        assertEquals(retailer.copy(fulfillmentData = back.fulfillmentData), back)
        assertEquals(retailer.fulfillmentData!!.fullfillmentDelivery, back.fulfillmentData!!.fullfillmentDelivery)
        assertEquals(retailer.fulfillmentData!!.fullfillmentPickup, back.fulfillmentData!!.fullfillmentPickup)
        assertEquals(retailer.fulfillmentData!!.pingInfo, back.fulfillmentData!!.pingInfo)
        // gateDisplayName has no column: read back, it shows the location name
        assertEquals("Central Terminal", back.location.gateDisplayName)

        assertEquals(1, io { db.retailersDao().getAllRetailersForAirport("SEA", "FOOD").blockingFirst() }.size)
        assertEquals(0, io { db.retailersDao().getAllRetailersForAirport("SEA", "SHOP").blockingFirst() }.size)
        db.close()
    }

    @Test
    fun version9DatabaseMigratesToTheSchemaRoomValidates() {
        // A current database with an airport, then its Retailers table put back to version 9.
        build().apply {
            io { airPortDao().insert(Airport(airportIataCode = "SEA", airportName = "Seattle-Tacoma", objectId = "a1")) }
            close()
        }
        val raw = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).path, null, SQLiteDatabase.OPEN_READWRITE)
        raw.execSQL("DROP TABLE Retailers")
        val createV9 = RetailerUtils3().createTableRetailers
        raw.execSQL(createV9)
        raw.execSQL("ALTER TABLE Retailers2 RENAME TO Retailers")
        val values = android.content.ContentValues()
        Regex("`(\\w+)` (TEXT|INTEGER|REAL) NOT NULL").findAll(createV9).forEach {
            when (it.groupValues[2]) {
                "TEXT" -> values.put(it.groupValues[1], "")
                "INTEGER" -> values.put(it.groupValues[1], 0)
                else -> values.put(it.groupValues[1], 0.0)
            }
        }
        values.put("_id", "r1")
        values.put("airport_iata_code", "SEA")
        values.put("close_times_wednesday", "21:00")
        values.put("search_tags", "[\"cheese\"]")
        raw.insertOrThrow("Retailers", null, values)
        raw.version = 9
        raw.close()

        val db = build()
        val read = io { db.retailersDao().getAllRetailersForAirport("SEA", "ALL").blockingFirst() }.single()
        assertEquals("r1", read.uniqueId)
        assertEquals("21:00", read.closeTimesWednesday)
        assertEquals(listOf("cheese"), read.searchTags)
        assertNull(read.fulfillmentData)
        assertEquals("Seattle-Tacoma", io { db.airPortDao().getAirportById("SEA") }!!.airportName)
        db.close()
    }

    private fun retailer() = Retailer(
        uniqueId = "r1",
        airportIataCode = "SEA",
        openTimesWednesday = "06:00",
        closeTimesWednesday = "21:00",
        description = "Mac and cheese",
        hasDelivery = true,
        isActive = true,
        retailerName = "Beecher's",
        searchTags = mutableListOf("cheese", "mac"),
        retailerType = RetailerType(1, "FOOD", "f"),
        retailerPriceCategory = RetailerPriceCategory(2, 2, "$$", null),
        retailerCategory = RetailerCategory(3, "American", "a"),
        retailerFoodSeatingType = RetailerFoodSeatingType(4, "Seats", "s"),
        location = Location(locationId = "l1", locationDisplayName = "Central Terminal", gate = "B4",
            displaySequence = 7, geoPointLocation = LatLng(47.44, -122.30)).apply { gateDisplayName = "Gate B4" },
        fulfillmentData = FulfillmentData().apply {
            fullfillmentDelivery = FullfillmentInfo(true, "", true, 299, "$2.99", 900, 1299, "$12.99", "", true,
                "15-20 min", false, "15", 195, "$1.95", "PCT")
            fullfillmentPickup = FullfillmentInfo(false, "Closed", false, 0, "$0.00", 600, 1000, "$10.00", "note", false,
                null, true, null, 0, null, null)
            pingInfo = FulfillmentPing(true, "Open")
        }
    )

    companion object {
        private const val NAME = "airportsherpa-database"
    }
}
