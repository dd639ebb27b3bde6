/*
 * Defines the SQLite schema behind three Room tables (GateMaps, Retailers, Airport) and hands out
 * the data-access objects that read and write them. When the database is opened, Room drives the
 * delegate built in createOpenHelper: it creates the tables on a fresh file, drops and rebuilds
 * them on a destructive migration, and afterwards checks the live schema column by column against
 * the expected layout. The invalidation tracker is told which tables to watch, so observers learn
 * about writes to them. clearAllTables empties all three tables at once. Each DAO is created
 * lazily and then cached, one per database instance.
 */
package com.velbero.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velbero.data.source.local.room.AirportDao;
import com.velbero.data.source.local.room.AirportDao_Impl;
import com.velbero.data.source.local.room.LocationDao;
import com.velbero.data.source.local.room.LocationDao_Impl;
import com.velbero.data.source.local.room.RetailersDao;
import com.velbero.data.source.local.room.RetailersDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for the abstract Database type. The SQL in createAllTables, the column maps in
 * onValidateSchema and the table list in createInvalidationTracker all describe the same three
 * tables, so a change to one must be made in all of them. If they disagree, opening an existing
 * file fails validation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
    // Cached LocationDao, null until locationDao() first runs. The field is volatile so a thread
    // reading it outside the lock sees a fully constructed object and never a partly built one.
    private volatile LocationDao _locationDao;

    // Cached RetailersDao, filled lazily by retailersDao(). It uses the same volatile
    // double-checked pattern as the other two DAO fields.
    private volatile RetailersDao _retailersDao;

    // Cached AirportDao, filled lazily by airPortDao(). All three accessors lock on this database
    // object, so they share one monitor.
    private volatile AirportDao _airportDao;

    // Room calls this once while building the database. It wraps the schema delegate in a
    // RoomOpenHelper callback, puts that callback into a SupportSQLiteOpenHelper configuration,
    // and asks the factory supplied in the Room configuration for the concrete helper. Nothing is
    // opened here. The file is opened the first time a readable or writable database is requested
    // from the returned helper.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 10 passed to the Delegate is the schema version. When a stored file has another
        // version, Room runs the migrations from the configuration, wrapped in onPreMigrate and
        // onPostMigrate. If no migration path exists and destructive fallback is allowed, it calls
        // dropAllTables and then createAllTables. The first string passed after the delegate is
        // the identity hash, and it must equal the value written into room_master_table below.
        // Otherwise Room refuses to open the file because it cannot verify the schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            // Runs only on a database file that has no schema yet, or right after dropAllTables.
            // IF NOT EXISTS keeps each statement from failing if a table is already present. It
            // does not change an existing table whose columns differ.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Sixteen columns, all NOT NULL, with _id as the single-column primary key. Every
                // name and type here must match the GateMaps map in onValidateSchema exactly, or
                // validation fails on the next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GateMaps` (`_id` TEXT NOT NULL, `airport_iata_code` TEXT NOT NULL, `concourse` TEXT NOT NULL, `display_sequence` INTEGER NOT NULL, `gate` TEXT NOT NULL, `location_display_name` TEXT NOT NULL, `terminal` TEXT NOT NULL, `gate_display_name` TEXT NOT NULL, `is_default_location` INTEGER NOT NULL, `gps_range_in_meters` INTEGER NOT NULL, `is_presecurity_location` INTEGER NOT NULL, `object_id` TEXT NOT NULL, `terminal_display_name` TEXT NOT NULL, `concourse_display_name` TEXT NOT NULL, `geo_point_locationlatitude` REAL NOT NULL, `geo_point_locationlongitude` REAL NOT NULL, PRIMARY KEY(`_id`))");
                // Eighty-one columns keyed by _id. Those without NOT NULL are
                // retailer_price_category_icon_code and every fulfillment_data_ column, and they
                // may hold null. Names such as colse_times_wednesday and close_time_sunday must be
                // kept exactly as written, because validation compares names character for
                // character and the DAO's queries use them too.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Retailers` (`_id` TEXT NOT NULL, `airport_iata_code` TEXT NOT NULL, `open_times_monday` TEXT NOT NULL, `open_times_tuesday` TEXT NOT NULL, `open_times_wednesday` TEXT NOT NULL, `open_times_thursday` TEXT NOT NULL, `open_times_friday` TEXT NOT NULL, `open_times_saturday` TEXT NOT NULL, `open_times_sunday` TEXT NOT NULL, `close_times_monday` TEXT NOT NULL, `close_times_tuesday` TEXT NOT NULL, `colse_times_wednesday` TEXT NOT NULL, `close_times_thursday` TEXT NOT NULL, `close_times_friday` TEXT NOT NULL, `close_times_saturday` TEXT NOT NULL, `close_time_sunday` TEXT NOT NULL, `description` TEXT NOT NULL, `has_delivery` INTEGER NOT NULL, `has_pickup` INTEGER NOT NULL, `image_background` TEXT NOT NULL, `image_logo` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `is_chain` INTEGER NOT NULL, `retailer_name` TEXT NOT NULL, `search_tags` TEXT NOT NULL, `retailer_type_display_order` INTEGER NOT NULL, `retailer_type_retailer_type` TEXT NOT NULL, `retailer_type_icon_code` TEXT NOT NULL, `retailer_price_category_display_order` INTEGER NOT NULL, `retailer_price_category_retailer_price_category` INTEGER NOT NULL, `retailer_price_category_retailer_price_category_sign` TEXT NOT NULL, `retailer_price_category_icon_code` TEXT, `retailer_category_display_order` INTEGER NOT NULL, `retailer_category_retailer_category` TEXT NOT NULL, `retailer_category_icon_code` TEXT NOT NULL, `retailer_food_seating_type_display_order` INTEGER NOT NULL, `retailer_food_seating_type_retailer_food_seating_type` TEXT NOT NULL, `retailer_food_seating_type_icon_code` TEXT NOT NULL, `location_location_id` TEXT NOT NULL, `location_location_display_name` TEXT NOT NULL, `location_geo_display_name` TEXT NOT NULL, `location_terminal` TEXT NOT NULL, `location_concourse` TEXT NOT NULL, `location_gate` TEXT NOT NULL, `location_display_sequence` INTEGER NOT NULL, `location_geo_point_location_latitude` REAL NOT NULL, `location_geo_point_location_longitude` REAL NOT NULL, `fulfillment_data_fulfillment_deliveryis_available` INTEGER, `fulfillment_data_fulfillment_deliveryis_not_available_reason` TEXT, `fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` INTEGER, `fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` INTEGER, `fulfillment_data_fulfillment_deliveryfulfillment_fees_display` TEXT, `fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` INTEGER, `fulfillment_data_fulfillment_deliverytotal_in_cents` INTEGER, `fulfillment_data_fulfillment_deliverytotal_display` TEXT, `fulfillment_data_fulfillment_deliverydisclaimer_text` TEXT, `fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions` INTEGER, `fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay` TEXT, `fulfillment_data_fulfillment_deliveryallowWithoutCreditCard` INTEGER, `fulfillment_data_fulfillment_deliveryTipsPCT` TEXT, `fulfillment_data_fulfillment_deliveryTips` INTEGER, `fulfillment_data_fulfillment_deliveryTipsDisplay` TEXT, `fulfillment_data_fulfillment_deliveryTipsAppliedAs` TEXT, `fulfillment_data_fulfillment_pickupis_available` INTEGER, `fulfillment_data_fulfillment_pickupis_not_available_reason` TEXT, `fulfillment_data_fulfillment_pickupis_available_at_delivery_location` INTEGER, `fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` INTEGER, `fulfillment_data_fulfillment_pickupfulfillment_fees_display` TEXT, `fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` INTEGER, `fulfillment_data_fulfillment_pickuptotal_in_cents` INTEGER, `fulfillment_data_fulfillment_pickuptotal_display` TEXT, `fulfillment_data_fulfillment_pickupdisclaimer_text` TEXT, `fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions` INTEGER, `fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay` TEXT, `fulfillment_data_fulfillment_pickupallowWithoutCreditCard` INTEGER, `fulfillment_data_fulfillment_pickupTipsPCT` TEXT, `fulfillment_data_fulfillment_pickupTips` INTEGER, `fulfillment_data_fulfillment_pickupTipsDisplay` TEXT, `fulfillment_data_fulfillment_pickupTipsAppliedAs` TEXT, `fulfillment_data_ping_infoping` INTEGER, `fulfillment_data_ping_infoping_status_description` TEXT, PRIMARY KEY(`_id`))");
                // Airport uses objectId as its primary key, not the first column. All seventeen
                // columns are NOT NULL, so an insert with a null value for any of them fails with
                // a constraint error.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Airport` (`isPickupReady` INTEGER NOT NULL, `employeeDiscountPCT` REAL NOT NULL, `airportTimezoneShort` TEXT NOT NULL, `airportName` TEXT NOT NULL, `airportCity` TEXT NOT NULL, `airportCountry` TEXT NOT NULL, `airportIataCode` TEXT NOT NULL, `airportTimezone` TEXT NOT NULL, `isReady` INTEGER NOT NULL, `imageBackground` TEXT NOT NULL, `airportIcaoCode` TEXT NOT NULL, `isDeliveryReady` INTEGER NOT NULL, `partnerAirportAlertTitle` TEXT NOT NULL, `partnerAirportAlertMessage` TEXT NOT NULL, `partnerAirportURL` TEXT NOT NULL, `isPartnerAirport` INTEGER NOT NULL, `objectId` TEXT NOT NULL, PRIMARY KEY(`objectId`))");
                // Bookkeeping table that Room reads on each open to find the stored schema
                // identity.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one row,
                // overwriting any earlier hash. The literal must stay identical to the identity
                // hash passed to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '993be9e42c7441837243d26fb3d5954a')");
            }

            // Used for destructive migration. It removes the three tables, and Room then rebuilds
            // them with createAllTables, so all stored rows are lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `GateMaps`");
                _db.execSQL("DROP TABLE IF EXISTS `Retailers`");
                _db.execSQL("DROP TABLE IF EXISTS `Airport`");
                // mCallbacks holds the callbacks registered on the builder and may be null when
                // none were added. Each one is told about the destructive migration after the
                // tables are already gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a newly created file, and only then. Registered
            // callbacks receive the database in the order they were added, so any seeding they do
            // finds the empty tables in place.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration and after validation has passed.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database on the base class so that later transactions and
                // queries go through this connection.
                mDatabase = _db;
                // Sets up the invalidation tracker's bookkeeping on this connection. This happens
                // before the user callbacks below run, so changes made inside those callbacks are
                // tracked too.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Room runs this before any migration steps on an existing file.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops the triggers Room uses to keep full-text-search tables in sync, so
                // migration statements do not fire them while tables are being changed.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Left empty. createInvalidationTracker registers no shadow (full-text) tables, so
            // there are no sync triggers to put back after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Room calls this after creation or migration. For each table it builds the expected
            // TableInfo, reads the actual one with TableInfo.read, and compares them. It returns
            // at the first table that differs, so a broken GateMaps hides any problem in Retailers
            // or Airport. On a false result Room throws and the open fails, and the message
            // includes both the expected and the found layout.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // The capacity 16 equals the number of columns put below. It is only a sizing hint
                // and has no effect on the comparison.
                final HashMap<String, TableInfo.Column> _columnsGateMaps = new HashMap<String, TableInfo.Column>(16);
                // TableInfo.Column takes the name, the SQL type affinity, the not-null flag, the
                // column's position in the primary key (1 means first key column, 0 means not part
                // of the key) and a default value (null here). Only _id carries position 1, which
                // matches PRIMARY KEY(`_id`).
                _columnsGateMaps.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("airport_iata_code", new TableInfo.Column("airport_iata_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("concourse", new TableInfo.Column("concourse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("display_sequence", new TableInfo.Column("display_sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("gate", new TableInfo.Column("gate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("location_display_name", new TableInfo.Column("location_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("terminal", new TableInfo.Column("terminal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("gate_display_name", new TableInfo.Column("gate_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("is_default_location", new TableInfo.Column("is_default_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("gps_range_in_meters", new TableInfo.Column("gps_range_in_meters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("is_presecurity_location", new TableInfo.Column("is_presecurity_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("object_id", new TableInfo.Column("object_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("terminal_display_name", new TableInfo.Column("terminal_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("concourse_display_name", new TableInfo.Column("concourse_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("geo_point_locationlatitude", new TableInfo.Column("geo_point_locationlatitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGateMaps.put("geo_point_locationlongitude", new TableInfo.Column("geo_point_locationlongitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty: the SQL declares no foreign keys and no indices, and an
                // extra index added to the table by hand would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysGateMaps = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGateMaps = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGateMaps = new TableInfo("GateMaps", _columnsGateMaps, _foreignKeysGateMaps, _indicesGateMaps);
                // Reads the table's real columns, keys and indices from the open file. A table
                // that does not exist produces a TableInfo with no columns, so the equals check
                // below fails.
                final TableInfo _existingGateMaps = TableInfo.read(_db, "GateMaps");
                // Equality covers the table name, every column (name, type, nullability, key
                // position), the foreign keys and the indices. A single mismatched nullability
                // flag is enough to fail.
                if (! _infoGateMaps.equals(_existingGateMaps)) {
                    // The text in parentheses names the entity class the table is tied to, which
                    // helps trace a mismatch back to its model.
                    return new RoomOpenHelper.ValidationResult(false, "GateMaps(com.velbero.data.TerminalGate).\n"
                            + " Expected:\n" + _infoGateMaps + "\n"
                            + " Found:\n" + _existingGateMaps);
                }
                // The capacity 81 equals the count of entries put below, one per column in the
                // Retailers CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsRetailers = new HashMap<String, TableInfo.Column>(81);
                _columnsRetailers.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("airport_iata_code", new TableInfo.Column("airport_iata_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_monday", new TableInfo.Column("open_times_monday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_tuesday", new TableInfo.Column("open_times_tuesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_wednesday", new TableInfo.Column("open_times_wednesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_thursday", new TableInfo.Column("open_times_thursday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_friday", new TableInfo.Column("open_times_friday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_saturday", new TableInfo.Column("open_times_saturday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("open_times_sunday", new TableInfo.Column("open_times_sunday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_times_monday", new TableInfo.Column("close_times_monday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_times_tuesday", new TableInfo.Column("close_times_tuesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The key and the column name keep the spelling used in the CREATE statement.
                // Correcting only one side would make validation fail.
                _columnsRetailers.put("colse_times_wednesday", new TableInfo.Column("colse_times_wednesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_times_thursday", new TableInfo.Column("close_times_thursday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_times_friday", new TableInfo.Column("close_times_friday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_times_saturday", new TableInfo.Column("close_times_saturday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("close_time_sunday", new TableInfo.Column("close_time_sunday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("has_delivery", new TableInfo.Column("has_delivery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("has_pickup", new TableInfo.Column("has_pickup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("image_background", new TableInfo.Column("image_background", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("image_logo", new TableInfo.Column("image_logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("is_chain", new TableInfo.Column("is_chain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_name", new TableInfo.Column("retailer_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("search_tags", new TableInfo.Column("search_tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_type_display_order", new TableInfo.Column("retailer_type_display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_type_retailer_type", new TableInfo.Column("retailer_type_retailer_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_type_icon_code", new TableInfo.Column("retailer_type_icon_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_price_category_display_order", new TableInfo.Column("retailer_price_category_display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_price_category_retailer_price_category", new TableInfo.Column("retailer_price_category_retailer_price_category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_price_category_retailer_price_category_sign", new TableInfo.Column("retailer_price_category_retailer_price_category_sign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull is false here because this column has no NOT NULL in the CREATE
                // statement. It is the only nullable column before the fulfillment_data_ group.
                _columnsRetailers.put("retailer_price_category_icon_code", new TableInfo.Column("retailer_price_category_icon_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_category_display_order", new TableInfo.Column("retailer_category_display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_category_retailer_category", new TableInfo.Column("retailer_category_retailer_category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_category_icon_code", new TableInfo.Column("retailer_category_icon_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_food_seating_type_display_order", new TableInfo.Column("retailer_food_seating_type_display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_food_seating_type_retailer_food_seating_type", new TableInfo.Column("retailer_food_seating_type_retailer_food_seating_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("retailer_food_seating_type_icon_code", new TableInfo.Column("retailer_food_seating_type_icon_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_location_id", new TableInfo.Column("location_location_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_location_display_name", new TableInfo.Column("location_location_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_geo_display_name", new TableInfo.Column("location_geo_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_terminal", new TableInfo.Column("location_terminal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_concourse", new TableInfo.Column("location_concourse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_gate", new TableInfo.Column("location_gate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_display_sequence", new TableInfo.Column("location_display_sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_geo_point_location_latitude", new TableInfo.Column("location_geo_point_location_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("location_geo_point_location_longitude", new TableInfo.Column("location_geo_point_location_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // From here to the end of the map every column has notNull set to false, matching
                // the nullable fulfillment_data_ columns in the SQL. That is 34 columns in this
                // group, or 35 nullable columns in total together with the price-category icon
                // code.
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryis_available", new TableInfo.Column("fulfillment_data_fulfillment_deliveryis_available", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryis_not_available_reason", new TableInfo.Column("fulfillment_data_fulfillment_deliveryis_not_available_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryis_available_at_delivery_location", new TableInfo.Column("fulfillment_data_fulfillment_deliveryis_available_at_delivery_location", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents", new TableInfo.Column("fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryfulfillment_fees_display", new TableInfo.Column("fulfillment_data_fulfillment_deliveryfulfillment_fees_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds", new TableInfo.Column("fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliverytotal_in_cents", new TableInfo.Column("fulfillment_data_fulfillment_deliverytotal_in_cents", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliverytotal_display", new TableInfo.Column("fulfillment_data_fulfillment_deliverytotal_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliverydisclaimer_text", new TableInfo.Column("fulfillment_data_fulfillment_deliverydisclaimer_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions", new TableInfo.Column("fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay", new TableInfo.Column("fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryallowWithoutCreditCard", new TableInfo.Column("fulfillment_data_fulfillment_deliveryallowWithoutCreditCard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryTipsPCT", new TableInfo.Column("fulfillment_data_fulfillment_deliveryTipsPCT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryTips", new TableInfo.Column("fulfillment_data_fulfillment_deliveryTips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryTipsDisplay", new TableInfo.Column("fulfillment_data_fulfillment_deliveryTipsDisplay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_deliveryTipsAppliedAs", new TableInfo.Column("fulfillment_data_fulfillment_deliveryTipsAppliedAs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupis_available", new TableInfo.Column("fulfillment_data_fulfillment_pickupis_available", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupis_not_available_reason", new TableInfo.Column("fulfillment_data_fulfillment_pickupis_not_available_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupis_available_at_delivery_location", new TableInfo.Column("fulfillment_data_fulfillment_pickupis_available_at_delivery_location", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents", new TableInfo.Column("fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupfulfillment_fees_display", new TableInfo.Column("fulfillment_data_fulfillment_pickupfulfillment_fees_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds", new TableInfo.Column("fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickuptotal_in_cents", new TableInfo.Column("fulfillment_data_fulfillment_pickuptotal_in_cents", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickuptotal_display", new TableInfo.Column("fulfillment_data_fulfillment_pickuptotal_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupdisclaimer_text", new TableInfo.Column("fulfillment_data_fulfillment_pickupdisclaimer_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions", new TableInfo.Column("fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay", new TableInfo.Column("fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupallowWithoutCreditCard", new TableInfo.Column("fulfillment_data_fulfillment_pickupallowWithoutCreditCard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupTipsPCT", new TableInfo.Column("fulfillment_data_fulfillment_pickupTipsPCT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupTips", new TableInfo.Column("fulfillment_data_fulfillment_pickupTips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupTipsDisplay", new TableInfo.Column("fulfillment_data_fulfillment_pickupTipsDisplay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_fulfillment_pickupTipsAppliedAs", new TableInfo.Column("fulfillment_data_fulfillment_pickupTipsAppliedAs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_ping_infoping", new TableInfo.Column("fulfillment_data_ping_infoping", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRetailers.put("fulfillment_data_ping_infoping_status_description", new TableInfo.Column("fulfillment_data_ping_infoping_status_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRetailers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRetailers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRetailers = new TableInfo("Retailers", _columnsRetailers, _foreignKeysRetailers, _indicesRetailers);
                final TableInfo _existingRetailers = TableInfo.read(_db, "Retailers");
                if (! _infoRetailers.equals(_existingRetailers)) {
                    return new RoomOpenHelper.ValidationResult(false, "Retailers(com.velbero.data.Retailer).\n"
                            + " Expected:\n" + _infoRetailers + "\n"
                            + " Found:\n" + _existingRetailers);
                }
                // The capacity 17 equals the number of Airport columns.
                final HashMap<String, TableInfo.Column> _columnsAirport = new HashMap<String, TableInfo.Column>(17);
                _columnsAirport.put("isPickupReady", new TableInfo.Column("isPickupReady", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("employeeDiscountPCT", new TableInfo.Column("employeeDiscountPCT", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportTimezoneShort", new TableInfo.Column("airportTimezoneShort", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportName", new TableInfo.Column("airportName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportCity", new TableInfo.Column("airportCity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportCountry", new TableInfo.Column("airportCountry", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportIataCode", new TableInfo.Column("airportIataCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportTimezone", new TableInfo.Column("airportTimezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("isReady", new TableInfo.Column("isReady", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("imageBackground", new TableInfo.Column("imageBackground", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("airportIcaoCode", new TableInfo.Column("airportIcaoCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("isDeliveryReady", new TableInfo.Column("isDeliveryReady", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("partnerAirportAlertTitle", new TableInfo.Column("partnerAirportAlertTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("partnerAirportAlertMessage", new TableInfo.Column("partnerAirportAlertMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("partnerAirportURL", new TableInfo.Column("partnerAirportURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAirport.put("isPartnerAirport", new TableInfo.Column("isPartnerAirport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // objectId is the only column with key position 1, matching PRIMARY
                // KEY(`objectId`) even though it is the last column declared.
                _columnsAirport.put("objectId", new TableInfo.Column("objectId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAirport = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAirport = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAirport = new TableInfo("Airport", _columnsAirport, _foreignKeysAirport, _indicesAirport);
                final TableInfo _existingAirport = TableInfo.read(_db, "Airport");
                if (! _infoAirport.equals(_existingAirport)) {
                    return new RoomOpenHelper.ValidationResult(false, "Airport(com.velbero.data.Airport).\n"
                            + " Expected:\n" + _infoAirport + "\n"
                            + " Found:\n" + _existingAirport);
                }
                // Reached only when all three tables matched. A true result lets the open continue
                // to onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "993be9e42c7441837243d26fb3d5954a", "40c4364826906548b9abed7ba2d9c529");
        // configuration.name is the database file name, and Room passes null for an in-memory
        // database. The callback is the RoomOpenHelper above, so every create, upgrade, downgrade
        // and open event is routed through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the Room builder, so the actual SQLite implementation is chosen
        // outside this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // The tracker watches exactly the three tables listed. A new table also has to be added to
    // this list, otherwise observers of that table are never notified.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty because no table here has full-text-search shadow tables that need mapping back to
        // a user-facing table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The view map is empty because the schema defines no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GateMaps","Retailers","Airport");
    }

    // Deletes every row from all three tables in one transaction and then shrinks the file. Rows
    // deleted in one table and not another cannot happen: if any DELETE throws, the transaction is
    // never marked successful and endTransaction rolls all of them back.
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries,
        // because the deletes and VACUUM can take a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses the base class's transaction methods instead of the raw connection, which keeps
            // the invalidation tracker informed of the writes.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `GateMaps`");
            _db.execSQL("DELETE FROM `Retailers`");
            _db.execSQL("DELETE FROM `Airport`");
            // The order of the deletes does not matter because no foreign keys link the tables.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE failed, so the transaction is always closed before the
            // cleanup steps.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. If the caller had an outer transaction
            // open, endTransaction only closes the inner level and inTransaction stays true, so
            // VACUUM is skipped. For example, calling this inside runInTransaction leaves the file
            // at its old size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each DAO interface to the converter classes its implementation declares. Room checks
    // this map against the converters supplied through the builder when it sets up the database.
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO interface is the key and the list comes from the matching implementation class,
        // so a new DAO needs its own entry here.
        _typeConvertersMap.put(LocationDao.class, LocationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RetailersDao.class, RetailersDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AirportDao.class, AirportDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // An empty set, meaning no automatic migration needs a spec instance from the builder.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Returns no automatic migrations, so moving between schema versions relies only on migrations
    // added to the builder or on destructive fallback.
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    // Double-checked lazy creation. The unlocked read returns the cached DAO quickly once it
    // exists, and the lock is taken only while it is still null.
    @Override
    public LocationDao locationDao() {
        if (_locationDao != null) {
            return _locationDao;
        } else {
            // Locking on this database object serializes the first creation of this DAO. For
            // example, threads A and B both see null, A enters the lock and builds the DAO, then B
            // enters, finds it set, and returns the same instance.
            synchronized(this) {
                // This second check inside the lock keeps B from building a second instance after
                // A has already stored one.
                if(_locationDao == null) {
                    _locationDao = new LocationDao_Impl(this);
                }
                return _locationDao;
            }
        }
    }

    // Same double-checked creation as locationDao(), caching a single RetailersDao_Impl per
    // database.
    @Override
    public RetailersDao retailersDao() {
        if (_retailersDao != null) {
            return _retailersDao;
        } else {
            synchronized(this) {
                if(_retailersDao == null) {
                    _retailersDao = new RetailersDao_Impl(this);
                }
                return _retailersDao;
            }
        }
    }

    // Same pattern for the airport DAO. The method name airPortDao is the one declared by the
    // Database type it overrides, so callers must use that spelling.
    @Override
    public AirportDao airPortDao() {
        if (_airportDao != null) {
            return _airportDao;
        } else {
            synchronized(this) {
                if(_airportDao == null) {
                    _airportDao = new AirportDao_Impl(this);
                }
                return _airportDao;
            }
        }
    }
}
