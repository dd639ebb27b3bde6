/*
 * Holds the SQL that creates the Airport table with objectId as its primary key and every column
 * NOT NULL. IF NOT EXISTS makes the statement a no-op when the table already exists.
 */
package com.velbero.data.source.local

class AirPortUtlils {

    var createTable = "CREATE TABLE IF NOT EXISTS `Airport` (`isPickupReady` INTEGER NOT NULL, `employeeDiscountPCT` REAL NOT NULL, `airportTimezoneShort` TEXT NOT NULL, `airportName` TEXT NOT NULL, `airportCity` TEXT NOT NULL, `airportCountry` TEXT NOT NULL, `airportIataCode` TEXT NOT NULL, `airportTimezone` TEXT NOT NULL, `isReady` INTEGER NOT NULL, `imageBackground` TEXT NOT NULL, `airportIcaoCode` TEXT NOT NULL, `isDeliveryReady` INTEGER NOT NULL, `objectId` TEXT NOT NULL, PRIMARY KEY(`objectId`))"

}
