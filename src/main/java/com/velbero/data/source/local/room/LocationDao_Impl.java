/*
 * Stores and reads TerminalGate records in the GateMaps table of a Room database, as the concrete
 * LocationDao. The constructor builds reusable adapters and statements that all share the one
 * RoomDatabase field: an insert adapter, a delete adapter, an update adapter and three DELETE
 * statements. Every write method opens a transaction, runs one adapter or statement, marks the
 * transaction successful and ends it in a finally block, so a throw part-way rolls the whole call
 * back. Every read method binds its arguments into a RoomSQLiteQuery and gives
 * RxRoom.createFlowable a Callable. That Callable runs again whenever GateMaps is written, and it
 * turns the cursor rows into TerminalGate or Concourse objects, a count or a flag.
 */
package com.velbero.data.source.local.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velbero.data.LatLng;
import com.velbero.data.TerminalGate;
import com.velbero.data.extension.Concourse;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every statement and query in this class targets the single GateMaps table. The insert and update
 * SQL list the sixteen columns in one fixed order, and the bind methods fill positions 1 to 16 in
 * that order. Reordering a column in either SQL string without moving its bind call writes values
 * into the wrong columns, and nothing here reports the mismatch.
 */
@SuppressWarnings("unchecked")
public final class LocationDao_Impl extends LocationDao {
  /**
   * All adapters, shared statements and queries run against this database. Its beginTransaction,
   * setTransactionSuccessful and endTransaction calls frame every write method below.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement. When a row conflicts with an existing row on a unique
   * or primary key, SQLite removes the old row and writes the new one instead of failing. This
   * makes insert and insertAll act as upserts.
   */
  private final EntityInsertionAdapter<TerminalGate> __insertionAdapterOfTerminalGate;

  /**
   * Deletes by the _id column only. The other fifteen values of the gate passed in play no part in
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<TerminalGate> __deletionAdapterOfTerminalGate;

  /**
   * Rewrites all sixteen columns of the row whose _id equals the gate's unique id. OR ABORT makes
   * a constraint conflict fail and undo this one statement instead of replacing the other row. The
   * exception then leaves the surrounding transaction unmarked, so endTransaction rolls it back.
   */
  private final EntityDeletionOrUpdateAdapter<TerminalGate> __updateAdapterOfTerminalGate;

  /**
   * Reusable statement that empties GateMaps. It takes no arguments, so nothing is bound between
   * acquire and execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that removes every gate of one airport. Its single placeholder is filled on
   * each call before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGateMapForAirport;

  /**
   * Reusable statement that removes one row by _id, the same key the delete adapter uses.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTerminalGate;

  /**
   * Only stores the database and creates the adapter and statement holders. Each createQuery just
   * returns SQL text; the holders compile it when a statement is first acquired, so building this
   * object runs no SQL.
   */
  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTerminalGate = new EntityInsertionAdapter<TerminalGate>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders take bind positions 1 to 16 in the order of the column list.
        // For example, position 9 is is_default_location and positions 15 and 16 hold the latitude
        // and longitude of the flattened location.
        return "INSERT OR REPLACE INTO `GateMaps` (`_id`,`airport_iata_code`,`concourse`,`display_sequence`,`gate`,`location_display_name`,`terminal`,`gate_display_name`,`is_default_location`,`gps_range_in_meters`,`is_presecurity_location`,`object_id`,`terminal_display_name`,`concourse_display_name`,`geo_point_locationlatitude`,`geo_point_locationlongitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TerminalGate value) {
        // Android's bindString does not accept null, so each nullable String column is checked
        // first and a null becomes an SQL NULL through bindNull. The same check repeats for every
        // String field below.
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
        if (value.getConcourse() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConcourse());
        }
        // The display sequence is a primitive int, so it is bound directly with no null branch and
        // widened to long for bindLong.
        stmt.bindLong(4, value.getDisplaySequence());
        if (value.getGate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGate());
        }
        if (value.getLocationDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationDisplayName());
        }
        if (value.getTerminal() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTerminal());
        }
        if (value.getGateDisplayName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGateDisplayName());
        }
        // SQLite has no boolean type, so the flag is stored as the integer 1 for true and 0 for
        // false. The readers turn it back with a not-equal-to-zero test.
        final int _tmp;
        _tmp = value.isDefaultLocation() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // The GPS range is a primitive int and is bound as a long without conversion.
        stmt.bindLong(10, value.getGpsRangeInMeters());
        final int _tmp_1;
        // Same 1 or 0 encoding as the default-location flag above, at position 11.
        _tmp_1 = value.isPresecurityLocation() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Object id goes to position 12. The query getGateForId and the count isPickOrder search
        // on this column, not on _id.
        if (value.getObjectId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getObjectId());
        }
        if (value.getTerminalDisplayName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalDisplayName());
        }
        if (value.getConcourseDisplayName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConcourseDisplayName());
        }
        // The LatLng value is split over two REAL columns. A null location writes NULL to both,
        // and the readers below rebuild a null LatLng only when both columns are NULL.
        final LatLng _tmpGeoPointLocation = value.getGeoPointLocation();
        if (_tmpGeoPointLocation != null) {
          stmt.bindDouble(15, _tmpGeoPointLocation.getLatitude());
          stmt.bindDouble(16, _tmpGeoPointLocation.getLongitude());
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // Deletion needs only the key, so its bind fills the single placeholder with the unique id.
    this.__deletionAdapterOfTerminalGate = new EntityDeletionOrUpdateAdapter<TerminalGate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GateMaps` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TerminalGate value) {
        // A gate with a null unique id binds NULL here. In SQL, `_id = NULL` is never true, so
        // deleting such a gate matches no row and changes nothing.
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    // The update statement has seventeen placeholders: sixteen SET values followed by the WHERE
    // key.
    this.__updateAdapterOfTerminalGate = new EntityDeletionOrUpdateAdapter<TerminalGate>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `GateMaps` SET `_id` = ?,`airport_iata_code` = ?,`concourse` = ?,`display_sequence` = ?,`gate` = ?,`location_display_name` = ?,`terminal` = ?,`gate_display_name` = ?,`is_default_location` = ?,`gps_range_in_meters` = ?,`is_presecurity_location` = ?,`object_id` = ?,`terminal_display_name` = ?,`concourse_display_name` = ?,`geo_point_locationlatitude` = ?,`geo_point_locationlongitude` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TerminalGate value) {
        // Positions 1 to 16 repeat the insert binding exactly. If one of the two bind bodies
        // changes without the other, inserts and updates store fields in different columns.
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
        if (value.getConcourse() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConcourse());
        }
        stmt.bindLong(4, value.getDisplaySequence());
        if (value.getGate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGate());
        }
        if (value.getLocationDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationDisplayName());
        }
        if (value.getTerminal() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTerminal());
        }
        if (value.getGateDisplayName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGateDisplayName());
        }
        // Booleans are again stored as 1 or 0, at positions 9 and 11, matching the insert
        // encoding.
        final int _tmp;
        _tmp = value.isDefaultLocation() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getGpsRangeInMeters());
        final int _tmp_1;
        _tmp_1 = value.isPresecurityLocation() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getObjectId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getObjectId());
        }
        if (value.getTerminalDisplayName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalDisplayName());
        }
        if (value.getConcourseDisplayName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConcourseDisplayName());
        }
        // A null location clears both coordinate columns, so an update can remove a stored
        // position.
        final LatLng _tmpGeoPointLocation = value.getGeoPointLocation();
        if (_tmpGeoPointLocation != null) {
          stmt.bindDouble(15, _tmpGeoPointLocation.getLatitude());
          stmt.bindDouble(16, _tmpGeoPointLocation.getLongitude());
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // Position 17 picks the row to rewrite, using the same unique id bound at position 1, so
        // the key itself never changes. For example, a gate with id "A7" sets _id to "A7" WHERE
        // _id = "A7". A null id here matches no row, so the update does nothing.
        if (value.getUniqueId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUniqueId());
        }
      }
    };
    // Unconditional DELETE of every row in the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GateMaps";
        return _query;
      }
    };
    // The airport code is bound later, in deleteGateMapForAirport.
    this.__preparedStmtOfDeleteGateMapForAirport = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GateMaps WHERE airport_iata_code = ?";
        return _query;
      }
    };
    // The key is bound later, in deleteTerminalGate.
    this.__preparedStmtOfDeleteTerminalGate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GateMaps WHERE _id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole array in one transaction. If any bind or insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back every row written so far in
   * this call, so none of them stay.
   */
  @Override
  public void insertAll(final TerminalGate... instances) {
    // Checks Room's rule against making this blocking call inside a suspending transaction, and
    // throws if it is broken, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTerminalGate.insert(instances);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran; otherwise it rolls back. Being in finally,
      // it also runs when the insert throws, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  /**
   * Writes a single gate in its own transaction, with the same replace-on-conflict behaviour as
   * insertAll.
   */
  @Override
  public void insert(final TerminalGate instance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTerminalGate.insert(instance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose _id matches this gate. If no row matches, nothing is deleted and no
   * error is raised.
   */
  @Override
  public void delete(final TerminalGate instance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the key and runs the DELETE once for this gate.
      __deletionAdapterOfTerminalGate.handle(instance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each gate by _id in one transaction, so a failure part-way keeps all the rows.
   */
  @Override
  public void delete(final TerminalGate... instances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple rebinds and runs the same compiled statement once per gate. The count of
      // deleted rows it returns is not used here.
      __deletionAdapterOfTerminalGate.handleMultiple(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has this gate's unique id. If no row has that id, the update
   * affects nothing and returns quietly.
   */
  @Override
  public void update(final TerminalGate instance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTerminalGate.handle(instance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every gate in the array in one transaction. A conflict on any one aborts it, and the
   * whole batch rolls back.
   */
  @Override
  public void update(final TerminalGate... instances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each gate's seventeen values are rebound into the one compiled UPDATE before it runs.
      __updateAdapterOfTerminalGate.handleMultiple(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the body that LocationDao itself defines for list input inside one transaction, so every
   * write that body makes commits or rolls back together. Unlike the varargs overload, it makes no
   * suspending-transaction check before starting.
   */
  @Override
  public void insertAll(final List<? extends TerminalGate> instances) {
    __db.beginTransaction();
    try {
      super.insertAll(instances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties GateMaps in one transaction. Every Flowable below then re-queries and emits its empty
   * result.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins, and it is released only after
    // endTransaction in the finally block. It goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes all gates of the given airport. A null code binds NULL, which `=` never matches, so
   * nothing is deleted.
   */
  @Override
  public void deleteGateMapForAirport(final String airportIataCode) {
    __db.assertNotSuspendingTransaction();
    // Binding happens on the acquired shared statement. It must come before executeUpdateDelete,
    // and release in the finally lets the next caller bind fresh values.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGateMapForAirport.acquire();
    int _argIndex = 1;
    if (airportIataCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, airportIataCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGateMapForAirport.release(_stmt);
    }
  }

  /**
   * Deletes by _id even though the parameter is named gateId. getGateForId and isPickOrder look up
   * the same kind of value in object_id instead, so an id that works for those may remove nothing
   * here.
   */
  @Override
  public void deleteTerminalGate(final String gateId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTerminalGate.acquire();
    int _argIndex = 1;
    if (gateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gateId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTerminalGate.release(_stmt);
    }
  }

  /**
   * Emits every stored gate in table order, with no ORDER BY, and emits again after each write to
   * GateMaps.
   */
  @Override
  public Flowable<List<TerminalGate>> getAll() {
    final String _sql = "SELECT * FROM GateMaps";
    // The query has zero arguments. The same RoomSQLiteQuery object is kept for the life of the
    // returned Flowable instead of being built for each emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs each query outside a transaction. The table array tells Room's
    // invalidation tracker which table's changes should re-run the Callable.
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Each run opens a fresh cursor over the reused statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name once per query run, before the loop, so rows are
          // read by index. getColumnIndexOrThrow throws if the result lacks a column, for example
          // after a schema change renames one.
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // The list is sized from the row count up front. An empty table yields an empty list,
          // not null.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and stops
          // after the last.
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            // Display sequence is read as a plain int with no null check.
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            // Any non-zero value reads as true. For example, a stored 1 or 2 gives true and 0
            // gives false, matching the 1 or 0 that the insert and update adapters write.
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // A null location needs both coordinates to be NULL. If only one is NULL, for example
            // a latitude of 12.5 with a NULL longitude, the else branch still reads both with
            // getDouble and builds a LatLng.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // The constructor's argument order is not the column order. The location goes sixth,
            // right after gate, while its columns come last in the table, so adding a field means
            // matching the TerminalGate constructor rather than the SQL.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or row conversion throws
          // midway.
          _cursor.close();
        }
      }

      // Each emission reuses the statement, so it cannot be released after one run. It goes back
      // to Room's query pool only when this Callable is finalized, after the Flowable and Callable
      // are no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same row mapping as getAll, limited to one airport's gates.
   */
  @Override
  public Flowable<List<TerminalGate>> getAllForAirport(final String airportIataCode) {
    final String _sql = "SELECT * FROM GateMaps WHERE airport_iata_code = ?";
    // The airport code is bound once, when this method is called. Every later re-run of the
    // Flowable queries with that same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null airport code binds NULL. `airport_iata_code = NULL` matches nothing, so the Flowable
    // emits empty lists.
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Runs the bound single-argument query each time GateMaps changes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // The list is presized from the filtered row count, so an airport with no gates gives an
          // empty list.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            // Non-zero means true, as in the writer's 1 or 0 encoding.
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // Only a pair of NULL coordinates becomes a null location; any other pair becomes a
            // LatLng.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // The location again takes the sixth constructor slot.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the one bound statement only when the Callable is finalized, since every re-run
      // of the query needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts the airport's rows whose concourse column holds at least one character. length of NULL
   * is NULL and the length of an empty string is 0, so rows with no concourse are left out. For
   * example, three gates with concourse values "B", "" and NULL give 1.
   */
  @Override
  public Flowable<Integer> hasAirportConcourse(final String airportIataCode) {
    // The comparison is `> 0` on length, so a concourse of one space still counts.
    final String _sql = "SELECT count(*) FROM GateMaps WHERE airport_iata_code = ? and length( concourse)>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) without GROUP BY always returns exactly one row, so this branch is taken and
          // a non-matching airport yields 0, not null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // The count is boxed into an Integer for the Flowable.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the bound count query alive across re-runs until the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same counting pattern as hasAirportConcourse, but it tests terminal_display_name. For example,
   * two gates with terminal names "T1" and "T2" and one with NULL give 2.
   */
  @Override
  public Flowable<Integer> hasAirportTerminals(final String airportIataCode) {
    final String _sql = "SELECT count(*) FROM GateMaps WHERE airport_iata_code = ? and length( terminal_display_name)>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // One aggregate row comes back even when no gate matches, giving a count of 0.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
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

  /**
   * Returns one terminal's gates at one airport, ordered by display_sequence from lowest to
   * highest. Rows with equal sequence numbers come in no fixed order.
   */
  @Override
  public Flowable<List<TerminalGate>> getTerminalGates(final String terminalName,
      final String airportIataCode) {
    // The terminal is compared against terminal_display_name, not the terminal column, so callers
    // must pass the display name.
    final String _sql = "SELECT * FROM GateMaps WHERE airport_iata_code = ? and terminal_display_name=? order by display_sequence asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The SQL names the airport first, so it takes position 1 and the terminal takes position 2,
    // the reverse of the parameter order.
    int _argIndex = 1;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    _argIndex = 2;
    if (terminalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, terminalName);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Re-runs the two-argument query on every change to GateMaps.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // Rows arrive already sorted by the SQL, and the list keeps that order.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // Both coordinates must be NULL for the location to be null.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // Built with the same constructor argument order as in getAll, location sixth.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement with its two bound strings lives until this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists each distinct combination of concourse code, airport code and concourse display name for
   * one terminal at one airport. Many gates in the same concourse collapse into one Concourse
   * entry.
   */
  @Override
  public Flowable<List<Concourse>> loadDistinctConcourse(final String terminalName,
      final String airportIataCode) {
    // DISTINCT applies to all three selected columns together. Two rows with the same concourse
    // but different display names stay separate, and the order is not fixed because there is no
    // ORDER BY.
    final String _sql = "SELECT distinct concourse,airport_iata_code,concourse_display_name FROM GateMaps WHERE airport_iata_code = ? and terminal_display_name=?  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The airport takes position 1 and the terminal name position 2, following the SQL rather than
    // the parameter order.
    int _argIndex = 1;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    _argIndex = 2;
    if (terminalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, terminalName);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<Concourse>>() {
      @Override
      public List<Concourse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only three columns are selected, so no TerminalGate is built and no column-name lookup
          // is needed.
          final List<Concourse> _result = new ArrayList<Concourse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Concourse _item;
            final String _tmpConcourse;
            // Columns are read by position: 0 is concourse, 1 is airport_iata_code and 2 is
            // concourse_display_name. This matches the order of the select list, so reordering
            // that list means changing these indexes.
            if (_cursor.isNull(0)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(0);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(1)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(1);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(2)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(2);
            }
            // Concourse is filled through setters after a no-argument constructor, unlike
            // TerminalGate, which takes every field in its constructor.
            _item = new Concourse();
            _item.setConcourse(_tmpConcourse);
            _item.setAirportIataCode(_tmpAirportIataCode);
            _item.setConcourseDisplayName(_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the three-column query's statement only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one concourse's gates within a terminal and airport, ordered by display_sequence. The
   * concourse argument is compared with concourse_display_name, not the concourse column, so it
   * must be a display name.
   */
  @Override
  public Flowable<List<TerminalGate>> loadConcourseGates(final String terminalName,
      final String concourse, final String airportIataCode) {
    // All three conditions are joined by AND, so a row must match the airport, the terminal
    // display name and the concourse display name.
    final String _sql = "SELECT * FROM GateMaps WHERE airport_iata_code = ? and terminal_display_name=? and concourse_display_name=?  order by display_sequence asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Positions follow the SQL: airport 1, terminal 2, concourse 3, while the method takes
    // terminal, concourse and then airport.
    int _argIndex = 1;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    _argIndex = 2;
    if (terminalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, terminalName);
    }
    // A null concourse binds NULL, and `= NULL` matches nothing, so the result is an empty list.
    _argIndex = 3;
    if (concourse == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, concourse);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Each change to GateMaps re-runs this three-argument query with the values bound at call
        // time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // The list keeps the display-sequence order that the SQL returns.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // A location is null only when both coordinate columns are NULL.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // Same field mapping as the other full-row queries, location sixth.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is released only when the Callable is finalized, never between
      // emissions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns gates that match either of two conditions. SQL gives AND higher precedence than OR, so
   * the WHERE reads as (concourse AND terminal) OR (gate AND airport). The first pair is not
   * limited to the given airport.
   */
  @Override
  public Flowable<List<TerminalGate>> getConcourseTerminalDetails(final String concourseName,
      final String terminalName, final String gate, final String airportIataCode) {
    // For example, with arguments "C", "T1", "12" and an airport code X, a row with concourse
    // display "C" and terminal "T1" at any airport matches, and so does a row with gate display
    // "12" at airport X.
    final String _sql = "SELECT * FROM GateMaps WHERE concourse_display_name=? and terminal_display_name=? or  gate_display_name=? and  airport_iata_code = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The four placeholders follow the SQL order, which here matches the parameter order:
    // concourse, terminal, gate, airport.
    int _argIndex = 1;
    if (concourseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, concourseName);
    }
    _argIndex = 2;
    if (terminalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, terminalName);
    }
    _argIndex = 3;
    // The gate is compared with gate_display_name, so callers pass the display form. A null gate
    // makes the second OR branch match nothing.
    if (gate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gate);
    }
    _argIndex = 4;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Runs the four-argument query again after each write to GateMaps.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // An empty result is an empty list, since no row met either branch.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // The location stays null only when both coordinates are stored as NULL.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // Mapped with the shared field order, location sixth.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The four bound values live in this statement until the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns gates that match a terminal display name, a gate display name and an airport all at
   * once. All three conditions are joined by AND, so one NULL argument empties the result.
   */
  @Override
  public Flowable<List<TerminalGate>> getTerminalDetails(final String terminalName,
      final String gate, final String airportIataCode) {
    // There is no ORDER BY, so when several rows match, their order is not fixed.
    final String _sql = "SELECT * FROM GateMaps WHERE  terminal_display_name=? and  gate_display_name=? and  airport_iata_code = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Here the SQL order matches the parameter order: terminal 1, gate 2, airport 3.
    int _argIndex = 1;
    if (terminalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, terminalName);
    }
    _argIndex = 2;
    if (gate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gate);
    }
    _argIndex = 3;
    if (airportIataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportIataCode);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<List<TerminalGate>>() {
      @Override
      public List<TerminalGate> call() throws Exception {
        // Re-runs each time GateMaps changes, with the three values bound at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          // Presized from the matched row count; no match gives an empty list.
          final List<TerminalGate> _result = new ArrayList<TerminalGate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TerminalGate _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // Both coordinate columns must be NULL for the location to be null.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // Built with the same constructor order as every other full-row query.
            _item = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The three-argument statement is released only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up a single gate by object_id, not by the _id key that delete and update use. The
   * Flowable's value is produced by the Callable below, which returns null when no row matches.
   */
  @Override
  public Flowable<TerminalGate> getGateForId(final String gateId) {
    // object_id is not the key column, so more than one row may match. Only the first row the
    // cursor returns is used, and with no ORDER BY that choice is not fixed.
    final String _sql = "SELECT * FROM GateMaps WHERE object_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gateId);
    }
    // Unlike the list queries, the Callable yields a single TerminalGate or null.
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<TerminalGate>() {
      @Override
      public TerminalGate call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airport_iata_code");
          final int _cursorIndexOfConcourse = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse");
          final int _cursorIndexOfDisplaySequence = CursorUtil.getColumnIndexOrThrow(_cursor, "display_sequence");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfLocationDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_display_name");
          final int _cursorIndexOfTerminal = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal");
          final int _cursorIndexOfGateDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_display_name");
          final int _cursorIndexOfIsDefaultLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default_location");
          final int _cursorIndexOfGpsRangeInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_range_in_meters");
          final int _cursorIndexOfIsPresecurityLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "is_presecurity_location");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfTerminalDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_display_name");
          final int _cursorIndexOfConcourseDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "concourse_display_name");
          final int _cursorIndexOfGeoPointLocationlatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlatitude");
          final int _cursorIndexOfGeoPointLocationlongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_point_locationlongitude");
          final TerminalGate _result;
          // moveToFirst returns false for an empty result. The Callable then returns null instead
          // of a TerminalGate.
          if(_cursor.moveToFirst()) {
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAirportIataCode;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmpAirportIataCode = null;
            } else {
              _tmpAirportIataCode = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            final String _tmpConcourse;
            if (_cursor.isNull(_cursorIndexOfConcourse)) {
              _tmpConcourse = null;
            } else {
              _tmpConcourse = _cursor.getString(_cursorIndexOfConcourse);
            }
            final int _tmpDisplaySequence;
            _tmpDisplaySequence = _cursor.getInt(_cursorIndexOfDisplaySequence);
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpLocationDisplayName;
            if (_cursor.isNull(_cursorIndexOfLocationDisplayName)) {
              _tmpLocationDisplayName = null;
            } else {
              _tmpLocationDisplayName = _cursor.getString(_cursorIndexOfLocationDisplayName);
            }
            final String _tmpTerminal;
            if (_cursor.isNull(_cursorIndexOfTerminal)) {
              _tmpTerminal = null;
            } else {
              _tmpTerminal = _cursor.getString(_cursorIndexOfTerminal);
            }
            final String _tmpGateDisplayName;
            if (_cursor.isNull(_cursorIndexOfGateDisplayName)) {
              _tmpGateDisplayName = null;
            } else {
              _tmpGateDisplayName = _cursor.getString(_cursorIndexOfGateDisplayName);
            }
            final boolean _tmpIsDefaultLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefaultLocation);
            _tmpIsDefaultLocation = _tmp != 0;
            final int _tmpGpsRangeInMeters;
            _tmpGpsRangeInMeters = _cursor.getInt(_cursorIndexOfGpsRangeInMeters);
            final boolean _tmpIsPresecurityLocation;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPresecurityLocation);
            _tmpIsPresecurityLocation = _tmp_1 != 0;
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            final String _tmpTerminalDisplayName;
            if (_cursor.isNull(_cursorIndexOfTerminalDisplayName)) {
              _tmpTerminalDisplayName = null;
            } else {
              _tmpTerminalDisplayName = _cursor.getString(_cursorIndexOfTerminalDisplayName);
            }
            final String _tmpConcourseDisplayName;
            if (_cursor.isNull(_cursorIndexOfConcourseDisplayName)) {
              _tmpConcourseDisplayName = null;
            } else {
              _tmpConcourseDisplayName = _cursor.getString(_cursorIndexOfConcourseDisplayName);
            }
            final LatLng _tmpGeoPointLocation;
            // A null location needs both coordinate columns to be NULL.
            if (_cursor.isNull(_cursorIndexOfGeoPointLocationlatitude) && _cursor.isNull(_cursorIndexOfGeoPointLocationlongitude)) {
              _tmpGeoPointLocation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfGeoPointLocationlongitude);
              _tmpGeoPointLocation = new LatLng(_tmpLatitude, _tmpLongitude);
            }
            // Builds the one result with the same constructor argument order as the list readers,
            // location sixth.
            _result = new TerminalGate(_tmpUniqueId,_tmpAirportIataCode,_tmpConcourse,_tmpDisplaySequence,_tmpGate,_tmpGeoPointLocation,_tmpLocationDisplayName,_tmpTerminal,_tmpGateDisplayName,_tmpIsDefaultLocation,_tmpGpsRangeInMeters,_tmpIsPresecurityLocation,_tmpObjectId,_tmpTerminalDisplayName,_tmpConcourseDisplayName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The single-argument statement stays bound for re-runs until the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits true when at least one row has the given object_id and false when none does. SQLite
   * evaluates the comparison to 1 or 0, and the alias on that column has no effect on how it is
   * read here.
   */
  @Override
  public Flowable<Boolean> isPickOrder(final String gateId) {
    // count(*) always returns one row, so the comparison is always 1 or 0. For example, two
    // matching rows give 2 > 0, which is 1, so the result is true.
    final String _sql = "SELECT count(*)>0 as isPickUpOnly FROM GateMaps WHERE object_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the result is false.
    if (gateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gateId);
    }
    return androidx.room.RxRoom.createFlowable(__db, false, new String[]{"GateMaps"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // The single aggregate row is always present, so the null branches below are not reached
          // for this SQL.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // The stored 1 or 0 becomes a Boolean through the not-equal-to-zero test. A NULL
            // column would give a null Boolean instead.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the count statement only when the Callable is finalized, keeping it bound for
      // every re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column is read and written with the cursor's and
   * statement's own String, int, long and double methods. The location is stored as two REAL
   * columns rather than through a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
