package com.velbero.data.source.local

import androidx.room.RoomDatabase

import com.velbero.data.source.local.room.AirportDao
import com.velbero.data.source.local.room.LocationDao
import com.velbero.data.source.local.room.RetailersDao

/**
 * Room generates the implementation; each abstract method yields the DAO for one group of tables.
 */
abstract class Database : RoomDatabase() {
  abstract fun airPortDao(): AirportDao
  abstract fun locationDao(): LocationDao
  abstract fun retailersDao(): RetailersDao
}
