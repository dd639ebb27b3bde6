/*
 * Turns Retailer objects into single rows of the Retailers table and back. Writes go through
 * prepared statements held in fields. Insert and update both hand the row to __bindRetailer, which
 * fills placeholders 1 to 81 in the order of the column lists in their SQL, while delete binds
 * only the key. Reads go through __readRetailers, which finds each column by name and rebuilds the
 * nested objects, turning NULL into an empty string, null, zero or false as each field expects.
 * Adding or moving a column means changing both SQL strings, __bindRetailer and __readRetailers
 * together.
 */
package com.velbero.data.source.local.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velbero.data.Converters;
import com.velbero.data.FulfillmentData;
import com.velbero.data.FulfillmentPing;
import com.velbero.data.FullfillmentInfo;
import com.velbero.data.LatLng;
import com.velbero.data.Location;
import com.velbero.data.Retailer;
import com.velbero.data.RetailerCategory;
import com.velbero.data.RetailerFoodSeatingType;
import com.velbero.data.RetailerPriceCategory;
import com.velbero.data.RetailerType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the Retailers table that Database_Impl creates (81 columns, keyed on _id).
 * Embedded objects are flattened into prefixed columns; searchTags is stored as a JSON array
 * through Converters. Retailer.timeZone, FulfillmentData.tipsValues and Location.gateDisplayName
 * have no column. Every write runs in its own transaction, and the Flowable queries re-run when
 * the table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RetailersDao_Impl extends RetailersDao {
  // Every statement is compiled against this database and every transaction is opened on it; the
  // adapters and the shared statement receive it in the constructor.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE, so inserting a retailer whose uniqueId is already
  // stored replaces that row instead of failing on the key.
  private final EntityInsertionAdapter<Retailer> __insertionAdapterOfRetailer;

  // Turns the searchTags list into the text stored in search_tags and back; one instance serves
  // both __bindRetailer and __readRetailers.
  private final Converters __converters = new Converters();

  // Deletes by key alone: only uniqueId is bound, so the other fields of the retailer passed in
  // play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<Retailer> __deletionAdapterOfRetailer;

  // Rewrites every column of the row whose _id matches the retailer's uniqueId; a retailer with no
  // stored row changes nothing and is not inserted.
  private final EntityDeletionOrUpdateAdapter<Retailer> __updateAdapterOfRetailer;

  // One DELETE FROM Retailers statement, kept for reuse and borrowed by deleteAll through acquire
  // and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapters and the shared statement once per DAO instance; each holds its SQL text
  // and is reused for every later call.
  public RetailersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRetailer = new EntityInsertionAdapter<Retailer>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the binding positions. _id is 1, the four embedded type and
        // category objects take 26 to 38, location takes 39 to 47, delivery fulfillment 48 to 63,
        // pickup 64 to 79, and ping 80 and 81. Under OR REPLACE, a clash on _id deletes the old
        // row before the new one goes in.
        return "INSERT OR REPLACE INTO `Retailers` (`_id`,`airport_iata_code`,`open_times_monday`,`open_times_tuesday`,`open_times_wednesday`,`open_times_thursday`,`open_times_friday`,`open_times_saturday`,`open_times_sunday`,`close_times_monday`,`close_times_tuesday`,`colse_times_wednesday`,`close_times_thursday`,`close_times_friday`,`close_times_saturday`,`close_time_sunday`,`description`,`has_delivery`,`has_pickup`,`image_background`,`image_logo`,`is_active`,`is_chain`,`retailer_name`,`search_tags`,`retailer_type_display_order`,`retailer_type_retailer_type`,`retailer_type_icon_code`,`retailer_price_category_display_order`,`retailer_price_category_retailer_price_category`,`retailer_price_category_retailer_price_category_sign`,`retailer_price_category_icon_code`,`retailer_category_display_order`,`retailer_category_retailer_category`,`retailer_category_icon_code`,`retailer_food_seating_type_display_order`,`retailer_food_seating_type_retailer_food_seating_type`,`retailer_food_seating_type_icon_code`,`location_location_id`,`location_location_display_name`,`location_geo_display_name`,`location_terminal`,`location_concourse`,`location_gate`,`location_display_sequence`,`location_geo_point_location_latitude`,`location_geo_point_location_longitude`,`fulfillment_data_fulfillment_deliveryis_available`,`fulfillment_data_fulfillment_deliveryis_not_available_reason`,`fulfillment_data_fulfillment_deliveryis_available_at_delivery_location`,`fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents`,`fulfillment_data_fulfillment_deliveryfulfillment_fees_display`,`fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds`,`fulfillment_data_fulfillment_deliverytotal_in_cents`,`fulfillment_data_fulfillment_deliverytotal_display`,`fulfillment_data_fulfillment_deliverydisclaimer_text`,`fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions`,`fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay`,`fulfillment_data_fulfillment_deliveryallowWithoutCreditCard`,`fulfillment_data_fulfillment_deliveryTipsPCT`,`fulfillment_data_fulfillment_deliveryTips`,`fulfillment_data_fulfillment_deliveryTipsDisplay`,`fulfillment_data_fulfillment_deliveryTipsAppliedAs`,`fulfillment_data_fulfillment_pickupis_available`,`fulfillment_data_fulfillment_pickupis_not_available_reason`,`fulfillment_data_fulfillment_pickupis_available_at_delivery_location`,`fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents`,`fulfillment_data_fulfillment_pickupfulfillment_fees_display`,`fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds`,`fulfillment_data_fulfillment_pickuptotal_in_cents`,`fulfillment_data_fulfillment_pickuptotal_display`,`fulfillment_data_fulfillment_pickupdisclaimer_text`,`fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions`,`fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay`,`fulfillment_data_fulfillment_pickupallowWithoutCreditCard`,`fulfillment_data_fulfillment_pickupTipsPCT`,`fulfillment_data_fulfillment_pickupTips`,`fulfillment_data_fulfillment_pickupTipsDisplay`,`fulfillment_data_fulfillment_pickupTipsAppliedAs`,`fulfillment_data_ping_infoping`,`fulfillment_data_ping_infoping_status_description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Retailer value) {
        // Shares __bindRetailer with the update adapter, so insert and update always write the
        // same values to the same positions.
        __bindRetailer(stmt, value);
      }
    };
    this.__deletionAdapterOfRetailer = new EntityDeletionOrUpdateAdapter<Retailer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Retailers` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Retailer value) {
        // The single placeholder gets uniqueId. A null id binds NULL, and since _id = NULL is
        // never true in SQL, such a retailer deletes nothing.
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    this.__updateAdapterOfRetailer = new EntityDeletionOrUpdateAdapter<Retailer>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert column order, so __bindRetailer fills placeholders 1 to
        // 81 here too and the WHERE key goes to 82. _id is set to the same uniqueId it is looked
        // up by, so this statement never changes a row's key.
        return "UPDATE OR REPLACE `Retailers` SET `_id` = ?,`airport_iata_code` = ?,`open_times_monday` = ?,`open_times_tuesday` = ?,`open_times_wednesday` = ?,`open_times_thursday` = ?,`open_times_friday` = ?,`open_times_saturday` = ?,`open_times_sunday` = ?,`close_times_monday` = ?,`close_times_tuesday` = ?,`colse_times_wednesday` = ?,`close_times_thursday` = ?,`close_times_friday` = ?,`close_times_saturday` = ?,`close_time_sunday` = ?,`description` = ?,`has_delivery` = ?,`has_pickup` = ?,`image_background` = ?,`image_logo` = ?,`is_active` = ?,`is_chain` = ?,`retailer_name` = ?,`search_tags` = ?,`retailer_type_display_order` = ?,`retailer_type_retailer_type` = ?,`retailer_type_icon_code` = ?,`retailer_price_category_display_order` = ?,`retailer_price_category_retailer_price_category` = ?,`retailer_price_category_retailer_price_category_sign` = ?,`retailer_price_category_icon_code` = ?,`retailer_category_display_order` = ?,`retailer_category_retailer_category` = ?,`retailer_category_icon_code` = ?,`retailer_food_seating_type_display_order` = ?,`retailer_food_seating_type_retailer_food_seating_type` = ?,`retailer_food_seating_type_icon_code` = ?,`location_location_id` = ?,`location_location_display_name` = ?,`location_geo_display_name` = ?,`location_terminal` = ?,`location_concourse` = ?,`location_gate` = ?,`location_display_sequence` = ?,`location_geo_point_location_latitude` = ?,`location_geo_point_location_longitude` = ?,`fulfillment_data_fulfillment_deliveryis_available` = ?,`fulfillment_data_fulfillment_deliveryis_not_available_reason` = ?,`fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` = ?,`fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` = ?,`fulfillment_data_fulfillment_deliveryfulfillment_fees_display` = ?,`fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` = ?,`fulfillment_data_fulfillment_deliverytotal_in_cents` = ?,`fulfillment_data_fulfillment_deliverytotal_display` = ?,`fulfillment_data_fulfillment_deliverydisclaimer_text` = ?,`fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions` = ?,`fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay` = ?,`fulfillment_data_fulfillment_deliveryallowWithoutCreditCard` = ?,`fulfillment_data_fulfillment_deliveryTipsPCT` = ?,`fulfillment_data_fulfillment_deliveryTips` = ?,`fulfillment_data_fulfillment_deliveryTipsDisplay` = ?,`fulfillment_data_fulfillment_deliveryTipsAppliedAs` = ?,`fulfillment_data_fulfillment_pickupis_available` = ?,`fulfillment_data_fulfillment_pickupis_not_available_reason` = ?,`fulfillment_data_fulfillment_pickupis_available_at_delivery_location` = ?,`fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` = ?,`fulfillment_data_fulfillment_pickupfulfillment_fees_display` = ?,`fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` = ?,`fulfillment_data_fulfillment_pickuptotal_in_cents` = ?,`fulfillment_data_fulfillment_pickuptotal_display` = ?,`fulfillment_data_fulfillment_pickupdisclaimer_text` = ?,`fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions` = ?,`fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay` = ?,`fulfillment_data_fulfillment_pickupallowWithoutCreditCard` = ?,`fulfillment_data_fulfillment_pickupTipsPCT` = ?,`fulfillment_data_fulfillment_pickupTips` = ?,`fulfillment_data_fulfillment_pickupTipsDisplay` = ?,`fulfillment_data_fulfillment_pickupTipsAppliedAs` = ?,`fulfillment_data_ping_infoping` = ?,`fulfillment_data_ping_infoping_status_description` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Retailer value) {
        __bindRetailer(stmt, value);
        // Position 82 is the WHERE key and repeats the value already bound at position 1; a null
        // id again matches no row.
        if (value.getUniqueId() == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindString(82, value.getUniqueId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every retailer of every airport is removed.
        final String _query = "DELETE FROM Retailers";
        return _query;
      }
    };
  }


  // Inserts or replaces one retailer; if binding or the statement throws, setTransactionSuccessful
  // is skipped and endTransaction rolls the write back.
  @Override
  public void insert(final Retailer instance) {
    // Room's guard that throws when a blocking DAO call is made while a suspending transaction is
    // open on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRetailer.insert(instance);
      // Reached only when the insert returned normally; without it the endTransaction below would
      // roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, committing or rolling back and ending the transaction,
      // so the connection is not left inside one.
      __db.endTransaction();
    }
  }


  // Inserts all given retailers in one transaction, so if any row throws none of them is kept; an
  // empty array commits nothing. When two given retailers share an id, the later one replaces the
  // earlier.
  @Override
  public void insertAll(final Retailer... instances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRetailer.insert(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Updates each given retailer by its uniqueId inside one transaction; retailers with no stored
  // row are skipped, and the count of changed rows that handleMultiple returns is dropped.
  @Override
  public void update(final Retailer... instances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRetailer.handleMultiple(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Single-row form of update; a retailer not yet in the table stays absent, so a save that must
  // create rows calls insert instead.
  @Override
  public void update(final Retailer instance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRetailer.handle(instance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Removes the row keyed by this retailer's uniqueId; deleting one that is not stored is not an
  // error and changes nothing.
  @Override
  public void delete(final Retailer instance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRetailer.handle(instance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Deletes every given retailer by key in one transaction, so a failure part way through leaves
  // all of them in place.
  @Override
  public void delete(final Retailer... instances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRetailer.handleMultiple(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Accepts a list of Retailer or any subtype. If the superclass call throws part way,
  // setTransactionSuccessful is skipped and the rows already inserted are rolled back with the
  // rest.
  @Override
  public void insertAll(final List<? extends Retailer> instances) {
    __db.beginTransaction();
    try {
      // RoomDao's own insertAll inserts row by row; the outer transaction makes the list one write.
      RetailersDao_Impl.super.insertAll(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table with one statement; the Flowables from getAll and getAllRetailersForAirport
  // then query again and emit an empty list.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the compiled statement; while it is borrowed, a concurrent acquire gets a fresh
    // statement instead of sharing this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is not used; on an empty table it removes
      // nothing and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement goes back for reuse
      // whether the delete committed or threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Emits every stored retailer, then emits again whenever the table changes, until unsubscribed.
  // There is no ORDER BY, so the order is whatever SQLite returns.
  @Override
  public Flowable<List<Retailer>> getAll() {
    final String _sql = "SELECT * FROM Retailers";
    // Takes a query object with no arguments from Room's shared pool; the callable below keeps it
    // and gives it back only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. The table-name array is what Room
    // watches, so only writes to Retailers make this Flowable query again.
    return RxRoom.createFlowable(__db, false, new String[]{"Retailers"}, new Callable<List<Retailer>>() {
      @Override
      public List<Retailer> call() throws Exception {
        // Runs the same statement each time the Flowable queries again; false means the cursor is
        // not copied into memory first, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table yields an empty list, which is still emitted.
          return __readRetailers(_cursor);
        } finally {
          // Closed in finally so the cursor is released even when __readRetailers throws; the
          // exception then propagates out of call.
          _cursor.close();
        }
      }

      // Gives the pooled query back only when this callable is garbage collected, since the
      // Flowable may run the query again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live list of one airport's retailers, optionally narrowed to one type. For example,
  // airportIataCode "SFO" with retailerType "ALL" returns every SFO row, while "Food" keeps only
  // SFO rows whose retailer_type_retailer_type equals "Food". The comparison is SQLite's default
  // case-sensitive one, so "all" is compared as a type and does not skip the filter.
  @Override
  public Flowable<List<Retailer>> getAllRetailersForAirport(final String airportIataCode, final String retailerType) {
    // A retailerType of 'ALL' skips the type filter; the airport filter always applies.
    final String _sql = "SELECT * FROM Retailers WHERE (? = 'ALL' or (? = retailer_type_retailer_type)) and (? = airport_iata_code)";
    // Three placeholders for two arguments: the type appears twice in the SQL, and each occurrence
    // needs its own binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Position 1 is the ? = 'ALL' test. A null type binds NULL, and NULL = 'ALL' is NULL rather
    // than true; with the second test also NULL, the query matches no row.
    if (retailerType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, retailerType);
    }
    // Position 2 is the same type compared with the column; it must hold the same value as
    // position 1 for the two tests to agree.
    if (retailerType == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, retailerType);
    }
    // Position 3 is the airport; a null airport binds NULL and, since NULL = airport_iata_code is
    // never true, yields an empty list for every type.
    if (airportIataCode == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, airportIataCode);
    }
    // Same watch-and-requery setup as getAll; the three bound values stay fixed for the life of
    // this Flowable, so another airport or type needs a new call.
    return RxRoom.createFlowable(__db, false, new String[]{"Retailers"}, new Callable<List<Retailer>>() {
      @Override
      public List<Retailer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readRetailers(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Writes one retailer into placeholders 1 to 81 of whichever statement it is given, each at its
  // column's position in the SQL. Nullable strings become NULL and booleans become 1 or 0. The
  // four type objects, the location and its geo point are read without a null check, so they must
  // be set; only the fulfillment data and its ping may be null.
  private void __bindRetailer(SupportSQLiteStatement stmt, Retailer value) {
    // The key at position 1; the update adapter binds the same value again at 82.
    if (value.getUniqueId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUniqueId());
    }
    if (value.getAirportIataCode() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getAirportIataCode());
    }
    // Positions 3 to 9 hold the opening times from Monday to Sunday, stored as given without
    // parsing.
    if (value.getOpenTimesMonday() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getOpenTimesMonday());
    }
    if (value.getOpenTimesTuesday() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getOpenTimesTuesday());
    }
    if (value.getOpenTimesWednesday() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getOpenTimesWednesday());
    }
    if (value.getOpenTimesThursday() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getOpenTimesThursday());
    }
    if (value.getOpenTimesFriday() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getOpenTimesFriday());
    }
    if (value.getOpenTimesSaturday() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getOpenTimesSaturday());
    }
    if (value.getOpenTimesSunday() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getOpenTimesSunday());
    }
    // Positions 10 to 16 hold the closing times in the same Monday-to-Sunday order as the opening
    // times.
    if (value.getCloseTimesMonday() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getCloseTimesMonday());
    }
    if (value.getCloseTimesTuesday() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getCloseTimesTuesday());
    }
    if (value.getCloseTimesWednesday() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getCloseTimesWednesday());
    }
    if (value.getCloseTimesThursday() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getCloseTimesThursday());
    }
    if (value.getCloseTimesFriday() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getCloseTimesFriday());
    }
    if (value.getCloseTimesSaturday() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getCloseTimesSaturday());
    }
    if (value.getCloseTimesSunday() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getCloseTimesSunday());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, value.getDescription());
    }
    // Booleans are stored as integers, true as 1 and false as 0, and the reader turns any non-zero
    // value back into true.
    stmt.bindLong(18, value.getHasDelivery() ? 1L : 0L);
    stmt.bindLong(19, value.getHasPickup() ? 1L : 0L);
    if (value.getImageBackground() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getImageBackground());
    }
    if (value.getImageLogo() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.getImageLogo());
    }
    // is_active and is_chain use the same 1-or-0 encoding, so they are never NULL in a stored row.
    stmt.bindLong(22, value.isActive() ? 1L : 0L);
    stmt.bindLong(23, value.isChain() ? 1L : 0L);
    if (value.getRetailerName() == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.getRetailerName());
    }
    // The tag list is stored as one text value. When the converter returns null the column gets
    // NULL, which the reader turns back into an empty list rather than null.
    final String _tmp = __converters.fromStringList(value.getSearchTags());
    if (_tmp == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, _tmp);
    }
    // Positions 26 to 28 are the retailer type: display order as an integer, then its type text
    // and icon code.
    stmt.bindLong(26, value.getRetailerType().getDisplayOrder());
    if (value.getRetailerType().getRetailerType() == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, value.getRetailerType().getRetailerType());
    }
    if (value.getRetailerType().getIconCode() == null) {
      stmt.bindNull(28);
    } else {
      stmt.bindString(28, value.getRetailerType().getIconCode());
    }
    stmt.bindLong(29, value.getRetailerPriceCategory().getDisplayOrder());
    // The price category value itself is an integer, unlike the text values of the other three
    // groups; its sign text sits at 31 and its icon code at 32.
    stmt.bindLong(30, value.getRetailerPriceCategory().getRetailerPriceCategory());
    if (value.getRetailerPriceCategory().getRetailerPriceCategorySign() == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.getRetailerPriceCategory().getRetailerPriceCategorySign());
    }
    if (value.getRetailerPriceCategory().getIconCode() == null) {
      stmt.bindNull(32);
    } else {
      stmt.bindString(32, value.getRetailerPriceCategory().getIconCode());
    }
    // Positions 33 to 35 are the retailer category, laid out like the retailer type.
    stmt.bindLong(33, value.getRetailerCategory().getDisplayOrder());
    if (value.getRetailerCategory().getRetailerCategory() == null) {
      stmt.bindNull(34);
    } else {
      stmt.bindString(34, value.getRetailerCategory().getRetailerCategory());
    }
    if (value.getRetailerCategory().getIconCode() == null) {
      stmt.bindNull(35);
    } else {
      stmt.bindString(35, value.getRetailerCategory().getIconCode());
    }
    // Positions 36 to 38 are the seating type, again as display order, type text, icon code.
    stmt.bindLong(36, value.getRetailerFoodSeatingType().getDisplayOrder());
    if (value.getRetailerFoodSeatingType().getRetailerFoodSeatingType() == null) {
      stmt.bindNull(37);
    } else {
      stmt.bindString(37, value.getRetailerFoodSeatingType().getRetailerFoodSeatingType());
    }
    if (value.getRetailerFoodSeatingType().getIconCode() == null) {
      stmt.bindNull(38);
    } else {
      stmt.bindString(38, value.getRetailerFoodSeatingType().getIconCode());
    }
    // Positions 39 to 47 are the location's fields in declaration order, ending with the display
    // sequence and the two coordinates.
    if (value.getLocation().getLocationId() == null) {
      stmt.bindNull(39);
    } else {
      stmt.bindString(39, value.getLocation().getLocationId());
    }
    if (value.getLocation().getLocationDisplayName() == null) {
      stmt.bindNull(40);
    } else {
      stmt.bindString(40, value.getLocation().getLocationDisplayName());
    }
    if (value.getLocation().getGeoDisplayName() == null) {
      stmt.bindNull(41);
    } else {
      stmt.bindString(41, value.getLocation().getGeoDisplayName());
    }
    if (value.getLocation().getTerminal() == null) {
      stmt.bindNull(42);
    } else {
      stmt.bindString(42, value.getLocation().getTerminal());
    }
    if (value.getLocation().getConcourse() == null) {
      stmt.bindNull(43);
    } else {
      stmt.bindString(43, value.getLocation().getConcourse());
    }
    if (value.getLocation().getGate() == null) {
      stmt.bindNull(44);
    } else {
      stmt.bindString(44, value.getLocation().getGate());
    }
    stmt.bindLong(45, value.getLocation().getDisplaySequence());
    // The geo point is flattened into two REAL columns, latitude at 46 and longitude at 47; the
    // reader pairs them the same way.
    stmt.bindDouble(46, value.getLocation().getGeoPointLocation().getLatitude());
    stmt.bindDouble(47, value.getLocation().getGeoPointLocation().getLongitude());
    // Read once into a local so the null check and all the reads below see the same object.
    final FulfillmentData _fulfillment = value.getFulfillmentData();
    if (_fulfillment != null) {
      // Delivery occupies 48 to 63 and pickup 64 to 79, in the same field order. Both parts are
      // read without a null check, so a non-null FulfillmentData must carry both.
      stmt.bindLong(48, _fulfillment.getFullfillmentDelivery().isAvailable() ? 1L : 0L);
      if (_fulfillment.getFullfillmentDelivery().isNotAvailableReason() == null) {
        stmt.bindNull(49);
      } else {
        stmt.bindString(49, _fulfillment.getFullfillmentDelivery().isNotAvailableReason());
      }
      stmt.bindLong(50, _fulfillment.getFullfillmentDelivery().isAvailableAtDeliveryLocation() ? 1L : 0L);
      // Fee, time estimate and total are int values widened to long for binding; the reader
      // narrows them back with getInt.
      stmt.bindLong(51, _fulfillment.getFullfillmentDelivery().getFullfillmentFee());
      if (_fulfillment.getFullfillmentDelivery().getFullfillmentFeeDisplay() == null) {
        stmt.bindNull(52);
      } else {
        stmt.bindString(52, _fulfillment.getFullfillmentDelivery().getFullfillmentFeeDisplay());
      }
      stmt.bindLong(53, _fulfillment.getFullfillmentDelivery().getFullfillmentTime());
      stmt.bindLong(54, _fulfillment.getFullfillmentDelivery().getTotal());
      if (_fulfillment.getFullfillmentDelivery().getTotalDisplay() == null) {
        stmt.bindNull(55);
      } else {
        stmt.bindString(55, _fulfillment.getFullfillmentDelivery().getTotalDisplay());
      }
      if (_fulfillment.getFullfillmentDelivery().getDisclaimerText() == null) {
        stmt.bindNull(56);
      } else {
        stmt.bindString(56, _fulfillment.getFullfillmentDelivery().getDisclaimerText());
      }
      stmt.bindLong(57, _fulfillment.getFullfillmentDelivery().getRequiresDeliveryInstructions() ? 1L : 0L);
      if (_fulfillment.getFullfillmentDelivery().getFullfillmentTimeRangeEstimateDisplay() == null) {
        stmt.bindNull(58);
      } else {
        stmt.bindString(58, _fulfillment.getFullfillmentDelivery().getFullfillmentTimeRangeEstimateDisplay());
      }
      stmt.bindLong(59, _fulfillment.getFullfillmentDelivery().getAllowWithoutCreditCard() ? 1L : 0L);
      // Tip percentage, tips display text and tips applied-as are nullable texts; the reader keeps
      // a NULL in these as null instead of an empty string.
      if (_fulfillment.getFullfillmentDelivery().getTipsPCT() == null) {
        stmt.bindNull(60);
      } else {
        stmt.bindString(60, _fulfillment.getFullfillmentDelivery().getTipsPCT());
      }
      stmt.bindLong(61, _fulfillment.getFullfillmentDelivery().getTips());
      if (_fulfillment.getFullfillmentDelivery().getTipsDisplay() == null) {
        stmt.bindNull(62);
      } else {
        stmt.bindString(62, _fulfillment.getFullfillmentDelivery().getTipsDisplay());
      }
      if (_fulfillment.getFullfillmentDelivery().getTipsAppliedAs() == null) {
        stmt.bindNull(63);
      } else {
        stmt.bindString(63, _fulfillment.getFullfillmentDelivery().getTipsAppliedAs());
      }
      // Pickup repeats the delivery layout sixteen positions further on, so a field added to one
      // must be added to both at matching offsets.
      stmt.bindLong(64, _fulfillment.getFullfillmentPickup().isAvailable() ? 1L : 0L);
      if (_fulfillment.getFullfillmentPickup().isNotAvailableReason() == null) {
        stmt.bindNull(65);
      } else {
        stmt.bindString(65, _fulfillment.getFullfillmentPickup().isNotAvailableReason());
      }
      stmt.bindLong(66, _fulfillment.getFullfillmentPickup().isAvailableAtDeliveryLocation() ? 1L : 0L);
      stmt.bindLong(67, _fulfillment.getFullfillmentPickup().getFullfillmentFee());
      if (_fulfillment.getFullfillmentPickup().getFullfillmentFeeDisplay() == null) {
        stmt.bindNull(68);
      } else {
        stmt.bindString(68, _fulfillment.getFullfillmentPickup().getFullfillmentFeeDisplay());
      }
      stmt.bindLong(69, _fulfillment.getFullfillmentPickup().getFullfillmentTime());
      stmt.bindLong(70, _fulfillment.getFullfillmentPickup().getTotal());
      if (_fulfillment.getFullfillmentPickup().getTotalDisplay() == null) {
        stmt.bindNull(71);
      } else {
        stmt.bindString(71, _fulfillment.getFullfillmentPickup().getTotalDisplay());
      }
      if (_fulfillment.getFullfillmentPickup().getDisclaimerText() == null) {
        stmt.bindNull(72);
      } else {
        stmt.bindString(72, _fulfillment.getFullfillmentPickup().getDisclaimerText());
      }
      stmt.bindLong(73, _fulfillment.getFullfillmentPickup().getRequiresDeliveryInstructions() ? 1L : 0L);
      if (_fulfillment.getFullfillmentPickup().getFullfillmentTimeRangeEstimateDisplay() == null) {
        stmt.bindNull(74);
      } else {
        stmt.bindString(74, _fulfillment.getFullfillmentPickup().getFullfillmentTimeRangeEstimateDisplay());
      }
      stmt.bindLong(75, _fulfillment.getFullfillmentPickup().getAllowWithoutCreditCard() ? 1L : 0L);
      if (_fulfillment.getFullfillmentPickup().getTipsPCT() == null) {
        stmt.bindNull(76);
      } else {
        stmt.bindString(76, _fulfillment.getFullfillmentPickup().getTipsPCT());
      }
      stmt.bindLong(77, _fulfillment.getFullfillmentPickup().getTips());
      if (_fulfillment.getFullfillmentPickup().getTipsDisplay() == null) {
        stmt.bindNull(78);
      } else {
        stmt.bindString(78, _fulfillment.getFullfillmentPickup().getTipsDisplay());
      }
      if (_fulfillment.getFullfillmentPickup().getTipsAppliedAs() == null) {
        stmt.bindNull(79);
      } else {
        stmt.bindString(79, _fulfillment.getFullfillmentPickup().getTipsAppliedAs());
      }
      // The ping may be absent even when fulfillment data exists; then positions 80 and 81 get
      // NULL and the reader leaves the ping unset.
      final FulfillmentPing _ping = _fulfillment.getPingInfo();
      if (_ping != null) {
        stmt.bindLong(80, _ping.getPing() ? 1L : 0L);
        if (_ping.getPingStatus() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, _ping.getPingStatus());
        }
      } else {
        stmt.bindNull(80);
        stmt.bindNull(81);
      }
    } else {
      // No fulfillment data binds NULL to all 34 fulfillment positions, 48 to 81. That is exactly
      // the case the reader maps back to a null FulfillmentData.
      for (int _i = 48; _i <= 81; _i++) {
        stmt.bindNull(_i);
      }
    }
  }

  // Turns every remaining row of the cursor into a Retailer. A string column read as NULL becomes
  // "", except for a few nullable ones. Integers and booleans go through getInt, so a NULL in them
  // becomes 0 or false.
  private List<Retailer> __readRetailers(final Cursor _cursor) {
    // Column positions are looked up by name once per cursor, not per row; getColumnIndexOrThrow
    // throws when a column is missing, and both queries select every column with SELECT *.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
    final int _cursorIndexOfOpenTimesMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_monday");
    final int _cursorIndexOfOpenTimesTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_tuesday");
    final int _cursorIndexOfOpenTimesWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_wednesday");
    final int _cursorIndexOfOpenTimesThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_thursday");
    final int _cursorIndexOfOpenTimesFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_friday");
    final int _cursorIndexOfOpenTimesSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_saturday");
    final int _cursorIndexOfOpenTimesSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "open_times_sunday");
    final int _cursorIndexOfCloseTimesMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_times_monday");
    final int _cursorIndexOfCloseTimesTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_times_tuesday");
    final int _cursorIndexOfColseTimesWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "colse_times_wednesday");
    final int _cursorIndexOfCloseTimesThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_times_thursday");
    final int _cursorIndexOfCloseTimesFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_times_friday");
    final int _cursorIndexOfCloseTimesSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_times_saturday");
    final int _cursorIndexOfCloseTimeSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "close_time_sunday");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfHasDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "has_delivery");
    final int _cursorIndexOfHasPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "has_pickup");
    final int _cursorIndexOfImageBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "image_background");
    final int _cursorIndexOfImageLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "image_logo");
    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
    final int _cursorIndexOfIsChain = CursorUtil.getColumnIndexOrThrow(_cursor, "is_chain");
    final int _cursorIndexOfRetailerName = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_name");
    final int _cursorIndexOfSearchTags = CursorUtil.getColumnIndexOrThrow(_cursor, "search_tags");
    final int _cursorIndexOfRetailerTypeDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_type_display_order");
    final int _cursorIndexOfRetailerTypeRetailerType = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_type_retailer_type");
    final int _cursorIndexOfRetailerTypeIconCode = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_type_icon_code");
    final int _cursorIndexOfRetailerPriceCategoryDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_price_category_display_order");
    final int _cursorIndexOfRetailerPriceCategoryRetailerPriceCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_price_category_retailer_price_category");
    final int _cursorIndexOfRetailerPriceCategoryRetailerPriceCategorySign = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_price_category_retailer_price_category_sign");
    final int _cursorIndexOfRetailerPriceCategoryIconCode = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_price_category_icon_code");
    final int _cursorIndexOfRetailerCategoryDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_category_display_order");
    final int _cursorIndexOfRetailerCategoryRetailerCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_category_retailer_category");
    final int _cursorIndexOfRetailerCategoryIconCode = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_category_icon_code");
    final int _cursorIndexOfRetailerFoodSeatingTypeDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_food_seating_type_display_order");
    final int _cursorIndexOfRetailerFoodSeatingTypeRetailerFoodSeatingType = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_food_seating_type_retailer_food_seating_type");
    final int _cursorIndexOfRetailerFoodSeatingTypeIconCode = CursorUtil.getColumnIndexOrThrow(_cursor, "retailer_food_seating_type_icon_code");
    final int _cursorIndexOfLocationLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_location_id");
    final int _cursorIndexOfLocationLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_location_display_name");
    final int _cursorIndexOfLocationGeoDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_geo_display_name");
    final int _cursorIndexOfLocationTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "location_terminal");
    final int _cursorIndexOfLocationConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "location_concourse");
    final int _cursorIndexOfLocationGate = CursorUtil.getColumnIndexOrThrow(_cursor, "location_gate");
    final int _cursorIndexOfLocationDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_sequence");
    final int _cursorIndexOfLocationGeoPointLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_geo_point_location_latitude");
    final int _cursorIndexOfLocationGeoPointLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_geo_point_location_longitude");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryis_available");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryisNotAvailableReason = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryis_not_available_reason");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailableAtDeliveryLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryis_available_at_delivery_location");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesInCents = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryfulfillment_fees_display");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentTimeEstimateInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliverytotalInCents = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliverytotal_in_cents");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliverytotalDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliverytotal_display");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliverydisclaimerText = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliverydisclaimer_text");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryrequiresDeliveryInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryfullfillmentTimeRangeEstimateDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryallowWithoutCreditCard = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryallowWithoutCreditCard");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsPCT = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryTipsPCT");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryTips = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryTips");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryTipsDisplay");
    final int _cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsAppliedAs = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_deliveryTipsAppliedAs");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupisAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupis_available");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupisNotAvailableReason = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupis_not_available_reason");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupisAvailableAtDeliveryLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupis_available_at_delivery_location");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesInCents = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupfulfillment_fees_display");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentTimeEstimateInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickuptotalInCents = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickuptotal_in_cents");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickuptotalDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickuptotal_display");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupdisclaimerText = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupdisclaimer_text");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickuprequiresDeliveryInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupfullfillmentTimeRangeEstimateDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupallowWithoutCreditCard = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupallowWithoutCreditCard");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupTipsPCT = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupTipsPCT");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupTips = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupTips");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupTipsDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupTipsDisplay");
    final int _cursorIndexOfFulfillmentDataFulfillmentPickupTipsAppliedAs = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_fulfillment_pickupTipsAppliedAs");
    final int _cursorIndexOfFulfillmentDataPingInfoping = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_ping_infoping");
    final int _cursorIndexOfFulfillmentDataPingInfopingStatusDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fulfillment_data_ping_infoping_status_description");
    // Sized to the row count so the list does not grow while filling; an empty cursor returns an
    // empty list.
    final List<Retailer> _result = new ArrayList<Retailer>(_cursor.getCount());
    // On a fresh cursor, moveToNext starts before the first row and returns false after the last,
    // so each row is visited once.
    while(_cursor.moveToNext()) {
      // A fresh Retailer per row, filled through setters; fields with no column keep whatever the
      // no-argument constructor gives them.
      final Retailer _item = new Retailer();
      final String _tmp_1;
      // A NULL _id becomes an empty string, not null, so every retailer read back has a non-null
      // uniqueId.
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmp_1 = "";
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfId);
      }
      _item.setUniqueId(_tmp_1);
      final String _tmp_2;
      if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
        _tmp_2 = "";
      } else {
        _tmp_2 = _cursor.getString(_cursorIndexOfAirportIataCode);
      }
      _item.setAirportIataCode(_tmp_2);
      final String _tmp_3;
      if (_cursor.isNull(_cursorIndexOfOpenTimesMonday)) {
        _tmp_3 = "";
      } else {
        _tmp_3 = _cursor.getString(_cursorIndexOfOpenTimesMonday);
      }
      _item.setOpenTimesMonday(_tmp_3);
      final String _tmp_4;
      if (_cursor.isNull(_cursorIndexOfOpenTimesTuesday)) {
        _tmp_4 = "";
      } else {
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenTimesTuesday);
      }
      _item.setOpenTimesTuesday(_tmp_4);
      final String _tmp_5;
      if (_cursor.isNull(_cursorIndexOfOpenTimesWednesday)) {
        _tmp_5 = "";
      } else {
        _tmp_5 = _cursor.getString(_cursorIndexOfOpenTimesWednesday);
      }
      _item.setOpenTimesWednesday(_tmp_5);
      final String _tmp_6;
      if (_cursor.isNull(_cursorIndexOfOpenTimesThursday)) {
        _tmp_6 = "";
      } else {
        _tmp_6 = _cursor.getString(_cursorIndexOfOpenTimesThursday);
      }
      _item.setOpenTimesThursday(_tmp_6);
      final String _tmp_7;
      if (_cursor.isNull(_cursorIndexOfOpenTimesFriday)) {
        _tmp_7 = "";
      } else {
        _tmp_7 = _cursor.getString(_cursorIndexOfOpenTimesFriday);
      }
      _item.setOpenTimesFriday(_tmp_7);
      final String _tmp_8;
      if (_cursor.isNull(_cursorIndexOfOpenTimesSaturday)) {
        _tmp_8 = "";
      } else {
        _tmp_8 = _cursor.getString(_cursorIndexOfOpenTimesSaturday);
      }
      _item.setOpenTimesSaturday(_tmp_8);
      final String _tmp_9;
      if (_cursor.isNull(_cursorIndexOfOpenTimesSunday)) {
        _tmp_9 = "";
      } else {
        _tmp_9 = _cursor.getString(_cursorIndexOfOpenTimesSunday);
      }
      _item.setOpenTimesSunday(_tmp_9);
      final String _tmp_10;
      if (_cursor.isNull(_cursorIndexOfCloseTimesMonday)) {
        _tmp_10 = "";
      } else {
        _tmp_10 = _cursor.getString(_cursorIndexOfCloseTimesMonday);
      }
      _item.setCloseTimesMonday(_tmp_10);
      final String _tmp_11;
      if (_cursor.isNull(_cursorIndexOfCloseTimesTuesday)) {
        _tmp_11 = "";
      } else {
        _tmp_11 = _cursor.getString(_cursorIndexOfCloseTimesTuesday);
      }
      _item.setCloseTimesTuesday(_tmp_11);
      final String _tmp_12;
      if (_cursor.isNull(_cursorIndexOfColseTimesWednesday)) {
        _tmp_12 = "";
      } else {
        _tmp_12 = _cursor.getString(_cursorIndexOfColseTimesWednesday);
      }
      _item.setCloseTimesWednesday(_tmp_12);
      final String _tmp_13;
      if (_cursor.isNull(_cursorIndexOfCloseTimesThursday)) {
        _tmp_13 = "";
      } else {
        _tmp_13 = _cursor.getString(_cursorIndexOfCloseTimesThursday);
      }
      _item.setCloseTimesThursday(_tmp_13);
      final String _tmp_14;
      if (_cursor.isNull(_cursorIndexOfCloseTimesFriday)) {
        _tmp_14 = "";
      } else {
        _tmp_14 = _cursor.getString(_cursorIndexOfCloseTimesFriday);
      }
      _item.setCloseTimesFriday(_tmp_14);
      final String _tmp_15;
      if (_cursor.isNull(_cursorIndexOfCloseTimesSaturday)) {
        _tmp_15 = "";
      } else {
        _tmp_15 = _cursor.getString(_cursorIndexOfCloseTimesSaturday);
      }
      _item.setCloseTimesSaturday(_tmp_15);
      final String _tmp_16;
      if (_cursor.isNull(_cursorIndexOfCloseTimeSunday)) {
        _tmp_16 = "";
      } else {
        _tmp_16 = _cursor.getString(_cursorIndexOfCloseTimeSunday);
      }
      _item.setCloseTimesSunday(_tmp_16);
      final String _tmp_17;
      if (_cursor.isNull(_cursorIndexOfDescription)) {
        _tmp_17 = "";
      } else {
        _tmp_17 = _cursor.getString(_cursorIndexOfDescription);
      }
      _item.setDescription(_tmp_17);
      // Booleans come back as getInt(...) != 0: a stored 1 gives true, while 0 or NULL gives
      // false.
      final boolean _tmp_18;
      _tmp_18 = _cursor.getInt(_cursorIndexOfHasDelivery) != 0;
      _item.setHasDelivery(_tmp_18);
      final boolean _tmp_19;
      _tmp_19 = _cursor.getInt(_cursorIndexOfHasPickup) != 0;
      _item.setHasPickup(_tmp_19);
      final String _tmp_20;
      if (_cursor.isNull(_cursorIndexOfImageBackground)) {
        _tmp_20 = "";
      } else {
        _tmp_20 = _cursor.getString(_cursorIndexOfImageBackground);
      }
      _item.setImageBackground(_tmp_20);
      final String _tmp_21;
      if (_cursor.isNull(_cursorIndexOfImageLogo)) {
        _tmp_21 = "";
      } else {
        _tmp_21 = _cursor.getString(_cursorIndexOfImageLogo);
      }
      _item.setImageLogo(_tmp_21);
      final boolean _tmp_22;
      _tmp_22 = _cursor.getInt(_cursorIndexOfIsActive) != 0;
      _item.setActive(_tmp_22);
      final boolean _tmp_23;
      _tmp_23 = _cursor.getInt(_cursorIndexOfIsChain) != 0;
      _item.setChain(_tmp_23);
      final String _tmp_24;
      if (_cursor.isNull(_cursorIndexOfRetailerName)) {
        _tmp_24 = "";
      } else {
        _tmp_24 = _cursor.getString(_cursorIndexOfRetailerName);
      }
      _item.setRetailerName(_tmp_24);
      final String _tmp_25;
      // Among the top-level texts, only search_tags keeps NULL as null, because that null chooses
      // the empty-list branch below.
      if (_cursor.isNull(_cursorIndexOfSearchTags)) {
        _tmp_25 = null;
      } else {
        _tmp_25 = _cursor.getString(_cursorIndexOfSearchTags);
      }
      // The converted tags are copied into a new ArrayList, so each retailer gets its own mutable
      // list. For example, a row written with a null converter result reads back as an empty list,
      // not null.
      _item.setSearchTags(_tmp_25 == null ? new ArrayList<String>() : new ArrayList<String>(__converters.toStringList(_tmp_25)));
      // Each embedded object is rebuilt from a new instance filled from its columns, then attached
      // to the retailer.
      final RetailerType _tmpRetailerType = new RetailerType();
      final int _tmp_26;
      // Display orders are read with getInt, so a NULL order reads back as 0.
      _tmp_26 = _cursor.getInt(_cursorIndexOfRetailerTypeDisplayOrder);
      _tmpRetailerType.setDisplayOrder(_tmp_26);
      final String _tmp_27;
      if (_cursor.isNull(_cursorIndexOfRetailerTypeRetailerType)) {
        _tmp_27 = "";
      } else {
        _tmp_27 = _cursor.getString(_cursorIndexOfRetailerTypeRetailerType);
      }
      _tmpRetailerType.setRetailerType(_tmp_27);
      final String _tmp_28;
      if (_cursor.isNull(_cursorIndexOfRetailerTypeIconCode)) {
        _tmp_28 = "";
      } else {
        _tmp_28 = _cursor.getString(_cursorIndexOfRetailerTypeIconCode);
      }
      _tmpRetailerType.setIconCode(_tmp_28);
      _item.setRetailerType(_tmpRetailerType);
      final RetailerPriceCategory _tmpRetailerPriceCategory = new RetailerPriceCategory();
      final int _tmp_29;
      _tmp_29 = _cursor.getInt(_cursorIndexOfRetailerPriceCategoryDisplayOrder);
      _tmpRetailerPriceCategory.setDisplayOrder(_tmp_29);
      final int _tmp_30;
      _tmp_30 = _cursor.getInt(_cursorIndexOfRetailerPriceCategoryRetailerPriceCategory);
      _tmpRetailerPriceCategory.setRetailerPriceCategory(_tmp_30);
      final String _tmp_31;
      if (_cursor.isNull(_cursorIndexOfRetailerPriceCategoryRetailerPriceCategorySign)) {
        _tmp_31 = "";
      } else {
        _tmp_31 = _cursor.getString(_cursorIndexOfRetailerPriceCategoryRetailerPriceCategorySign);
      }
      _tmpRetailerPriceCategory.setRetailerPriceCategorySign(_tmp_31);
      // The price category icon code keeps NULL as null, unlike the other icon codes, which become
      // empty strings.
      final String _tmp_32;
      if (_cursor.isNull(_cursorIndexOfRetailerPriceCategoryIconCode)) {
        _tmp_32 = null;
      } else {
        _tmp_32 = _cursor.getString(_cursorIndexOfRetailerPriceCategoryIconCode);
      }
      _tmpRetailerPriceCategory.setIconCode(_tmp_32);
      _item.setRetailerPriceCategory(_tmpRetailerPriceCategory);
      final RetailerCategory _tmpRetailerCategory = new RetailerCategory();
      final int _tmp_33;
      _tmp_33 = _cursor.getInt(_cursorIndexOfRetailerCategoryDisplayOrder);
      _tmpRetailerCategory.setDisplayOrder(_tmp_33);
      final String _tmp_34;
      if (_cursor.isNull(_cursorIndexOfRetailerCategoryRetailerCategory)) {
        _tmp_34 = "";
      } else {
        _tmp_34 = _cursor.getString(_cursorIndexOfRetailerCategoryRetailerCategory);
      }
      _tmpRetailerCategory.setRetailerCategory(_tmp_34);
      final String _tmp_35;
      if (_cursor.isNull(_cursorIndexOfRetailerCategoryIconCode)) {
        _tmp_35 = "";
      } else {
        _tmp_35 = _cursor.getString(_cursorIndexOfRetailerCategoryIconCode);
      }
      _tmpRetailerCategory.setIconCode(_tmp_35);
      _item.setRetailerCategory(_tmpRetailerCategory);
      final RetailerFoodSeatingType _tmpRetailerFoodSeatingType = new RetailerFoodSeatingType();
      final int _tmp_36;
      _tmp_36 = _cursor.getInt(_cursorIndexOfRetailerFoodSeatingTypeDisplayOrder);
      _tmpRetailerFoodSeatingType.setDisplayOrder(_tmp_36);
      final String _tmp_37;
      if (_cursor.isNull(_cursorIndexOfRetailerFoodSeatingTypeRetailerFoodSeatingType)) {
        _tmp_37 = "";
      } else {
        _tmp_37 = _cursor.getString(_cursorIndexOfRetailerFoodSeatingTypeRetailerFoodSeatingType);
      }
      _tmpRetailerFoodSeatingType.setRetailerFoodSeatingType(_tmp_37);
      final String _tmp_38;
      if (_cursor.isNull(_cursorIndexOfRetailerFoodSeatingTypeIconCode)) {
        _tmp_38 = "";
      } else {
        _tmp_38 = _cursor.getString(_cursorIndexOfRetailerFoodSeatingTypeIconCode);
      }
      _tmpRetailerFoodSeatingType.setIconCode(_tmp_38);
      _item.setRetailerFoodSeatingType(_tmpRetailerFoodSeatingType);
      // The location is rebuilt through setters on a default instance, so any field without a
      // column keeps its default value.
      final Location _tmpLocation = new Location();
      final String _tmp_39;
      if (_cursor.isNull(_cursorIndexOfLocationLocationId)) {
        _tmp_39 = "";
      } else {
        _tmp_39 = _cursor.getString(_cursorIndexOfLocationLocationId);
      }
      _tmpLocation.setLocationId(_tmp_39);
      final String _tmp_40;
      if (_cursor.isNull(_cursorIndexOfLocationLocationDisplayName)) {
        _tmp_40 = "";
      } else {
        _tmp_40 = _cursor.getString(_cursorIndexOfLocationLocationDisplayName);
      }
      _tmpLocation.setLocationDisplayName(_tmp_40);
      final String _tmp_41;
      if (_cursor.isNull(_cursorIndexOfLocationGeoDisplayName)) {
        _tmp_41 = "";
      } else {
        _tmp_41 = _cursor.getString(_cursorIndexOfLocationGeoDisplayName);
      }
      _tmpLocation.setGeoDisplayName(_tmp_41);
      final String _tmp_42;
      if (_cursor.isNull(_cursorIndexOfLocationTerminal)) {
        _tmp_42 = "";
      } else {
        _tmp_42 = _cursor.getString(_cursorIndexOfLocationTerminal);
      }
      _tmpLocation.setTerminal(_tmp_42);
      final String _tmp_43;
      if (_cursor.isNull(_cursorIndexOfLocationConcourse)) {
        _tmp_43 = "";
      } else {
        _tmp_43 = _cursor.getString(_cursorIndexOfLocationConcourse);
      }
      _tmpLocation.setConcourse(_tmp_43);
      final String _tmp_44;
      if (_cursor.isNull(_cursorIndexOfLocationGate)) {
        _tmp_44 = "";
      } else {
        _tmp_44 = _cursor.getString(_cursorIndexOfLocationGate);
      }
      _tmpLocation.setGate(_tmp_44);
      final int _tmp_45;
      _tmp_45 = _cursor.getInt(_cursorIndexOfLocationDisplaySequence);
      _tmpLocation.setDisplaySequence(_tmp_45);
      // Both coordinates are read before the LatLng is built, since it takes them as constructor
      // arguments; a NULL reads as 0.0.
      final double _tmp_46;
      _tmp_46 = _cursor.getDouble(_cursorIndexOfLocationGeoPointLocationLatitude);
      final double _tmp_47;
      _tmp_47 = _cursor.getDouble(_cursorIndexOfLocationGeoPointLocationLongitude);
      _tmpLocation.setGeoPointLocation(new LatLng(_tmp_46, _tmp_47));
      _item.setLocation(_tmpLocation);
      // FulfillmentData is rebuilt only when at least one of its 34 columns is non-NULL. A row
      // with all of them NULL, as __bindRetailer writes for a retailer without fulfillment data,
      // gets null.
      if (!(_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailable) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisNotAvailableReason) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailableAtDeliveryLocation) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentTimeEstimateInSeconds) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverydisclaimerText) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryrequiresDeliveryInstructions) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfullfillmentTimeRangeEstimateDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryallowWithoutCreditCard) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsPCT) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTips) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsAppliedAs) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailable) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisNotAvailableReason) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailableAtDeliveryLocation) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentTimeEstimateInSeconds) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupdisclaimerText) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuprequiresDeliveryInstructions) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfullfillmentTimeRangeEstimateDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupallowWithoutCreditCard) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsPCT) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTips) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsAppliedAs) && _cursor.isNull(_cursorIndexOfFulfillmentDataPingInfoping) && _cursor.isNull(_cursorIndexOfFulfillmentDataPingInfopingStatusDescription))) {
        // Starts from the no-argument instance; a part whose columns are all NULL is not set and
        // keeps that instance's default.
        final FulfillmentData _tmpFulfillmentData = new FulfillmentData();
        // Delivery is rebuilt when any of its 16 columns is non-NULL. Since __bindRetailer always
        // writes its booleans and integers when fulfillment data exists, a stored FulfillmentData
        // always gets its delivery part back.
        if (!(_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailable) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisNotAvailableReason) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailableAtDeliveryLocation) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentTimeEstimateInSeconds) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverydisclaimerText) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryrequiresDeliveryInstructions) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfullfillmentTimeRangeEstimateDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryallowWithoutCreditCard) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsPCT) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTips) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsAppliedAs))) {
          final boolean _tmp_48;
          // Each delivery column is read into a local in the order of the FullfillmentInfo
          // constructor arguments assembled below.
          _tmp_48 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailable) != 0;
          final String _tmp_49;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisNotAvailableReason)) {
            _tmp_49 = "";
          } else {
            _tmp_49 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisNotAvailableReason);
          }
          final boolean _tmp_50;
          _tmp_50 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryisAvailableAtDeliveryLocation) != 0;
          final int _tmp_51;
          _tmp_51 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesInCents);
          final String _tmp_52;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesDisplay)) {
            _tmp_52 = "";
          } else {
            _tmp_52 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentFeesDisplay);
          }
          final int _tmp_53;
          _tmp_53 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfulfillmentTimeEstimateInSeconds);
          final int _tmp_54;
          _tmp_54 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalInCents);
          final String _tmp_55;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalDisplay)) {
            _tmp_55 = "";
          } else {
            _tmp_55 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliverytotalDisplay);
          }
          final String _tmp_56;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliverydisclaimerText)) {
            _tmp_56 = "";
          } else {
            _tmp_56 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliverydisclaimerText);
          }
          final boolean _tmp_57;
          _tmp_57 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryrequiresDeliveryInstructions) != 0;
          final String _tmp_58;
          // The time range display, tip percentage, tips display and tips applied-as keep NULL as
          // null; the other delivery texts become empty strings.
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfullfillmentTimeRangeEstimateDisplay)) {
            _tmp_58 = null;
          } else {
            _tmp_58 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryfullfillmentTimeRangeEstimateDisplay);
          }
          final boolean _tmp_59;
          _tmp_59 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryallowWithoutCreditCard) != 0;
          final String _tmp_60;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsPCT)) {
            _tmp_60 = null;
          } else {
            _tmp_60 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsPCT);
          }
          final int _tmp_61;
          _tmp_61 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTips);
          final String _tmp_62;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsDisplay)) {
            _tmp_62 = null;
          } else {
            _tmp_62 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsDisplay);
          }
          final String _tmp_63;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsAppliedAs)) {
            _tmp_63 = null;
          } else {
            _tmp_63 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentDeliveryTipsAppliedAs);
          }
          // Sixteen values passed positionally in column order, so their order must match the
          // FullfillmentInfo constructor parameters.
          _tmpFulfillmentData.setFullfillmentDelivery(new FullfillmentInfo(_tmp_48, _tmp_49, _tmp_50, _tmp_51, _tmp_52, _tmp_53, _tmp_54, _tmp_55, _tmp_56, _tmp_57, _tmp_58, _tmp_59, _tmp_60, _tmp_61, _tmp_62, _tmp_63));
        }
        // Pickup gets the same all-NULL test over its own 16 columns and is rebuilt the same way.
        if (!(_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailable) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisNotAvailableReason) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailableAtDeliveryLocation) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentTimeEstimateInSeconds) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalInCents) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupdisclaimerText) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuprequiresDeliveryInstructions) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfullfillmentTimeRangeEstimateDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupallowWithoutCreditCard) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsPCT) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTips) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsDisplay) && _cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsAppliedAs))) {
          final boolean _tmp_64;
          _tmp_64 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailable) != 0;
          final String _tmp_65;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupisNotAvailableReason)) {
            _tmp_65 = "";
          } else {
            _tmp_65 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupisNotAvailableReason);
          }
          final boolean _tmp_66;
          _tmp_66 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupisAvailableAtDeliveryLocation) != 0;
          final int _tmp_67;
          _tmp_67 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesInCents);
          final String _tmp_68;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesDisplay)) {
            _tmp_68 = "";
          } else {
            _tmp_68 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentFeesDisplay);
          }
          final int _tmp_69;
          _tmp_69 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupfulfillmentTimeEstimateInSeconds);
          final int _tmp_70;
          _tmp_70 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalInCents);
          final String _tmp_71;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalDisplay)) {
            _tmp_71 = "";
          } else {
            _tmp_71 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickuptotalDisplay);
          }
          final String _tmp_72;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupdisclaimerText)) {
            _tmp_72 = "";
          } else {
            _tmp_72 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupdisclaimerText);
          }
          final boolean _tmp_73;
          _tmp_73 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickuprequiresDeliveryInstructions) != 0;
          final String _tmp_74;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupfullfillmentTimeRangeEstimateDisplay)) {
            _tmp_74 = null;
          } else {
            _tmp_74 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupfullfillmentTimeRangeEstimateDisplay);
          }
          final boolean _tmp_75;
          _tmp_75 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupallowWithoutCreditCard) != 0;
          final String _tmp_76;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsPCT)) {
            _tmp_76 = null;
          } else {
            _tmp_76 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsPCT);
          }
          final int _tmp_77;
          _tmp_77 = _cursor.getInt(_cursorIndexOfFulfillmentDataFulfillmentPickupTips);
          final String _tmp_78;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsDisplay)) {
            _tmp_78 = null;
          } else {
            _tmp_78 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsDisplay);
          }
          final String _tmp_79;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsAppliedAs)) {
            _tmp_79 = null;
          } else {
            _tmp_79 = _cursor.getString(_cursorIndexOfFulfillmentDataFulfillmentPickupTipsAppliedAs);
          }
          // Built from the pickup columns with the same positional argument order as delivery.
          _tmpFulfillmentData.setFullfillmentPickup(new FullfillmentInfo(_tmp_64, _tmp_65, _tmp_66, _tmp_67, _tmp_68, _tmp_69, _tmp_70, _tmp_71, _tmp_72, _tmp_73, _tmp_74, _tmp_75, _tmp_76, _tmp_77, _tmp_78, _tmp_79));
        }
        // The ping is set only when the ping flag or its status is non-NULL. For example, a stored
        // 1 with a NULL status gives FulfillmentPing(true, ""), while a retailer saved with a null
        // ping gets none set here.
        if (!(_cursor.isNull(_cursorIndexOfFulfillmentDataPingInfoping) && _cursor.isNull(_cursorIndexOfFulfillmentDataPingInfopingStatusDescription))) {
          final boolean _tmp_80;
          _tmp_80 = _cursor.getInt(_cursorIndexOfFulfillmentDataPingInfoping) != 0;
          final String _tmp_81;
          if (_cursor.isNull(_cursorIndexOfFulfillmentDataPingInfopingStatusDescription)) {
            _tmp_81 = "";
          } else {
            _tmp_81 = _cursor.getString(_cursorIndexOfFulfillmentDataPingInfopingStatusDescription);
          }
          _tmpFulfillmentData.setPingInfo(new FulfillmentPing(_tmp_80, _tmp_81));
        }
        // Attached once all three parts have been considered, whether or not each one was set.
        _item.setFulfillmentData(_tmpFulfillmentData);
      } else {
        // An explicit null for rows with no fulfillment data at all, replacing any default the
        // Retailer constructor gave.
        _item.setFulfillmentData(null);
      }
      _result.add(_item);
    }
    // One retailer per row, in cursor order.
    return _result;
  }

  // Converters is made here, not provided through the database builder, so none is required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
