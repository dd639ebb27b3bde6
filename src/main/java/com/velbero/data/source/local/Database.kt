/*
 * Defines the Room database, with its three DAO getters, and the schema migrations from version 4
 * to version 10. When the migrations are registered with Room, it chains them by their start and
 * end versions, so a database at version 6 opened as version 10 passes through MIGRATION_6_7,
 * MIGRATION_7_8, MIGRATION_8_9 and MIGRATION_9_10 in that order. The Airport steps either create
 * the table or drop and recreate it, which discards its rows. The Retailers steps rebuild the
 * table: they create Retailers2, copy rows across by an explicit column list, drop Retailers and
 * rename Retailers2 into its place.
 */
package com.velbero.data.source.local

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.velbero.data.source.local.room.AirportDao
import com.velbero.data.source.local.room.LocationDao
import com.velbero.data.source.local.room.RetailersDao

/**
 * Room builds the concrete subclass of this abstract database and implements each abstract getter,
 * so each getter returns the DAO for its tables. After migrations run, Room compares the resulting
 * tables with the expected schema, so each migration must leave tables that match the entity
 * definitions for its end version.
 */
abstract class Database : RoomDatabase() {
  /**
   * Returns the DAO for the Airport table, whose shape is set by MIGRATION_4_5 and MIGRATION_7_8.
   * AirportLocalDataSource takes an AirportDao as its only constructor argument.
   */
  abstract fun airPortDao(): AirportDao
  abstract fun locationDao(): LocationDao
  /**
   * Returns the DAO for the Retailers table, which MIGRATION_5_6, MIGRATION_6_7, MIGRATION_8_9 and
   * MIGRATION_9_10 each rebuild. The table this DAO queries at version 10 is the one left by the
   * final rename in MIGRATION_9_10.
   */
  abstract fun retailersDao(): RetailersDao
}

/**
 * Moves version 4 to version 5 only by running the Airport create statement from AirPortUtlils. No
 * other table is touched and no rows are written, so Airport has no rows from this step.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
	// Room calls migrate with the open database. Any exception thrown by a statement here
	// propagates out and stops the upgrade, so later migrations in the chain do not run.
	override fun migrate(database: SupportSQLiteDatabase) {
		// Because the statement uses IF NOT EXISTS, it does nothing when an Airport table is
		// already present. In that case the database reaches version 5 with its earlier Airport
		// shape and rows unchanged.
		database.execSQL(AirPortUtlils().createTable)
	}
}

/**
 * Moves version 5 to version 6 by rebuilding Retailers. SQLite's ALTER TABLE cannot change a
 * column's type or constraints, so a new table is created and filled instead. Existing rows
 * survive because they are copied before the old table is dropped.
 */
val MIGRATION_5_6 = object : Migration(5, 6) {
	// The four steps must run in the order shown. The copy needs both tables to exist, the drop
	// must follow the copy or the rows are lost, and the rename must follow the drop because the
	// name Retailers stays taken until then. The INSERT pairs its column list with the SELECT list
	// by position, not by name, so both lists must name the same columns in the same order; here
	// they are identical. Any Retailers2 column left out of the list takes its declared default,
	// so a new NOT NULL column without a default makes the copy fail.
	override fun migrate(database: SupportSQLiteDatabase) {
		//creating the new table
		database.execSQL(RetailerUtils().createTableRetailers2)
		//copy data from old table to new table
		database.execSQL(
			"INSERT INTO Retailers2 " +
					"(`_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description`) " +
					"SELECT `_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description` " +
					"FROM Retailers"
		)
		//delete old table
		database.execSQL("DROP TABLE Retailers")
		//rename new table to old table name
		database.execSQL("ALTER TABLE Retailers2 RENAME TO Retailers")
	}
}

/**
 * Moves version 6 to version 7 with the same create, copy, drop and rename sequence. It takes the
 * new table definition from RetailerUtils2 and copies the same column list as MIGRATION_5_6.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
	// The copy writes into Retailers2 and the rename reads from it, so the statement from
	// RetailerUtils2 must create a table with exactly that name and with every listed column. No
	// table of that name is left over from before, because MIGRATION_5_6 renamed its Retailers2 to
	// Retailers. Any old column missing from the list is lost when Retailers is dropped.
	override fun migrate(database: SupportSQLiteDatabase) {
		//creating the new table
		database.execSQL(RetailerUtils2().createTableRetailers)
		//copy data from old table to new table
		database.execSQL(
			"INSERT INTO Retailers2 " +
					"(`_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description`) " +
					"SELECT `_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description` " +
					"FROM Retailers"
		)
		//delete old table
		database.execSQL("DROP TABLE Retailers")
		//rename new table to old table name
		database.execSQL("ALTER TABLE Retailers2 RENAME TO Retailers")
	}
}

/**
 * Moves version 7 to version 8 by replacing the Airport table with the wider definition from
 * AirPortUtlils2. That definition adds the partnerAirportAlertTitle, partnerAirportAlertMessage,
 * partnerAirportURL and isPartnerAirport columns.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {
	// No rows are carried over in this step. After it, Airport is empty, so airport data has to be
	// written again, for example through AirportLocalDataSource.insertAirports, before any airport
	// read returns results.
	override fun migrate(database: SupportSQLiteDatabase) {
		// The drop has no IF EXISTS, so it throws when no Airport table is present. For databases
		// that passed through version 5, MIGRATION_4_5 ensures that an Airport table exists at
		// this point.
		database.execSQL("DROP TABLE Airport")
		// Because the old table was just dropped, IF NOT EXISTS does not skip anything here, and
		// the statement always creates the table. The new table again uses objectId as its primary
		// key, and all of its columns are NOT NULL, including the four partner-airport columns.
		database.execSQL(AirPortUtlils2().createTable)
	}
}

/**
 * Moves version 8 to version 9 by rebuilding Retailers from the RetailerUtils3 definition. It
 * copies the same column list that MIGRATION_5_6 and MIGRATION_6_7 use.
 */
val MIGRATION_8_9 = object : Migration(8, 9) {
	// Only the listed columns move across. Any column the RetailerUtils3 definition adds beyond
	// the list gets its declared default in every copied row. Any column of the old table that is
	// not listed disappears with the drop. The rename then makes the rebuilt table the only
	// Retailers table.
	override fun migrate(database: SupportSQLiteDatabase) {
		//creating the new table
		database.execSQL(
			RetailerUtils3().createTableRetailers
		)
		//copy data from old table to new table
		database.execSQL(
			"INSERT INTO Retailers2 " +
					"(`_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description`) " +
					"SELECT `_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text`  , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description` " +
					"FROM Retailers"
		)
		//delete old table
		database.execSQL("DROP TABLE Retailers")
		//rename new table to old table name
		database.execSQL("ALTER TABLE Retailers2 RENAME TO Retailers")
	}
}

/**
 * Moves version 9 to version 10 with the same rebuild, this time from RetailerUtils4. Its column
 * lists are longer than the earlier ones. Besides the earlier set, they name three more delivery
 * fulfillment columns and three more pickup ones: requiresDeliveryInstructions,
 * fullfillmentTimeRangeEstimateDisplay and allowWithoutCreditCard for each.
 */
val MIGRATION_9_10 = object : Migration(9, 10) {
	// The SELECT reads those six extra columns from Retailers, so the version 9 table must already
	// contain all of them. The INSERT list must then name the matching Retailers2 columns at the
	// same positions, because values are paired by order. For example, the value read as pickup
	// allowWithoutCreditCard lands in whichever column sits at that position in the INSERT list.
	// The pieces of the statement are joined with newline characters, which SQLite treats as
	// whitespace between clauses, just like a space.
	override fun migrate(database: SupportSQLiteDatabase) {
		//creating the new table
		database.execSQL(
			RetailerUtils4().createTableRetailers
		)
		//copy data from old table to new table
		database.execSQL(
			"INSERT into `Retailers2` (`_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `colse_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text` , `fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions` , `fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay` , `fulfillment_data_fulfillment_deliveryallowWithoutCreditCard`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text` , `fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions` , `fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay` , `fulfillment_data_fulfillment_pickupallowWithoutCreditCard`    , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description` )" +
					"\n" +
					"SELECT `_id` , `airport_iata_code` , `open_times_monday` , `open_times_tuesday` , `open_times_wednesday` , `open_times_thursday` , `open_times_friday` , `open_times_saturday` , `open_times_sunday` , `close_times_monday` , `close_times_tuesday` , `close_times_wednesday` , `close_times_thursday` , `close_times_friday` , `close_times_saturday` , `close_time_sunday` , `description` , `has_delivery` , `has_pickup` , `image_background` , `image_logo` , `is_active` , `is_chain` , `retailer_name` , `search_tags` , `retailer_type_display_order` , `retailer_type_retailer_type` , `retailer_type_icon_code` , `retailer_price_category_display_order` , `retailer_price_category_retailer_price_category` , `retailer_price_category_retailer_price_category_sign` , `retailer_price_category_icon_code` , `retailer_category_display_order` , `retailer_category_retailer_category` , `retailer_category_icon_code` , `retailer_food_seating_type_display_order` , `retailer_food_seating_type_retailer_food_seating_type` , `retailer_food_seating_type_icon_code` , `location_location_id` , `location_location_display_name` , `location_geo_display_name` , `location_terminal` , `location_concourse` , `location_gate` , `location_display_sequence` , `location_geo_point_location_latitude` , `location_geo_point_location_longitude` , `fulfillment_data_fulfillment_deliveryis_available` , `fulfillment_data_fulfillment_deliveryis_not_available_reason` , `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` , `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_deliverytotal_in_cents` , `fulfillment_data_fulfillment_deliverytotal_display` , `fulfillment_data_fulfillment_deliverydisclaimer_text` , `fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions` , `fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay` , `fulfillment_data_fulfillment_deliveryallowWithoutCreditCard`  , `fulfillment_data_fulfillment_pickupis_available` , `fulfillment_data_fulfillment_pickupis_not_available_reason` , `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` , `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` , `fulfillment_data_fulfillment_pickupfulfillment_fees_display` , `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` , `fulfillment_data_fulfillment_pickuptotal_in_cents` , `fulfillment_data_fulfillment_pickuptotal_display` , `fulfillment_data_fulfillment_pickupdisclaimer_text` , `fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions` , `fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay` , `fulfillment_data_fulfillment_pickupallowWithoutCreditCard`    , `fulfillment_data_ping_infoping` , `fulfillment_data_ping_infoping_status_description`\n" +
					"FROM Retailers"
		)
		//delete old table
		database.execSQL("DROP TABLE Retailers")
		//rename new table to old table name
		database.execSQL("ALTER TABLE Retailers2 RENAME TO Retailers")
	}
}
