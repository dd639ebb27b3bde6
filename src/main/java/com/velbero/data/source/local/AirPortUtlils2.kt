/*
 * Holds the SQL for the wider Airport table: the AirPortUtlils columns plus four partner-airport
 * columns, all NOT NULL, with objectId as the primary key. MIGRATION_7_8 drops the old table
 * first, because IF NOT EXISTS would otherwise leave the narrower table in place.
 */
package com.velbero.data.source.local

class AirPortUtlils2  {
    var createTable = "CREATE TABLE IF NOT EXISTS `Airport` (`isPickupReady` INTEGER NOT NULL, `employeeDiscountPCT` REAL NOT NULL," +
            " `airportTimezoneShort` TEXT NOT NULL, `airportName` TEXT NOT NULL, `airportCity` TEXT NOT NULL, `airportCountry` TEXT NOT NULL," +
            " `airportIataCode` TEXT NOT NULL, `airportTimezone` TEXT NOT NULL, `isReady` INTEGER NOT NULL, `imageBackground` TEXT NOT NULL," +
            " `airportIcaoCode` TEXT NOT NULL, `isDeliveryReady` INTEGER NOT NULL," +
            " `partnerAirportAlertTitle` TEXT NOT NULL, `partnerAirportAlertMessage` TEXT NOT NULL, `partnerAirportURL` TEXT NOT NULL," +
            " `isPartnerAirport` INTEGER NOT NULL," +
            " `objectId` TEXT NOT NULL, PRIMARY KEY(`objectId`))"
}
