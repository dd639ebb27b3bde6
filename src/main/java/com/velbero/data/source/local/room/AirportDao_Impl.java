/*
 * Stores, changes and reads Airport rows in a Room-managed SQLite table. Each Airport is written
 * as seventeen columns, with booleans as 1 or 0, the discount as a double and each string as text
 * or NULL. Reads turn rows back into Airport objects the same way. The constructor builds one
 * reusable statement per write kind, and each write method runs its statement inside a database
 * transaction so a batch commits or rolls back as a whole. The list query and one lookup return
 * RxJava Observables that run again whenever the Airport table changes. The other lookup runs at
 * once on the calling thread.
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

import com.velbero.data.Airport;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write method here follows the same pattern: begin a transaction, run the work, mark it
 * successful, and end it in a finally block. If anything throws before setTransactionSuccessful,
 * endTransaction rolls the work back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AirportDao_Impl extends AirportDao {
  // The one database all adapters, shared statements and queries in this class are bound to; the
  // constructor takes it and never replaces it.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement. It binds all seventeen columns of an Airport in a fixed
  // order.
  private final EntityInsertionAdapter<Airport> __insertionAdapterOfAirport;

  // Reusable DELETE statement. It binds only objectId, so a delete matches on that column and
  // ignores the other fields of the passed object.
  private final EntityDeletionOrUpdateAdapter<Airport> __deletionAdapterOfAirport;

  // Reusable UPDATE statement. It rewrites all seventeen columns of the row whose objectId equals
  // the passed object's objectId.
  private final EntityDeletionOrUpdateAdapter<Airport> __updateAdapterOfAirport;

  // Reusable statement that empties the whole table; the deleteAll method acquires it and releases
  // it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapters and shared statement. Room compiles each SQL string the first time
  // its statement is acquired, so no database work happens here.
  public AirportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirport = new EntityInsertionAdapter<Airport>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting an Airport whose key already exists removes the old row
        // and writes the new one instead of failing. The column list order fixes the placeholder
        // numbers used in bind below.
        return "INSERT OR REPLACE INTO `Airport` (`isPickupReady`,`employeeDiscountPCT`,`airportTimezoneShort`,`airportName`,`airportCity`,`airportCountry`,`airportIataCode`,`airportTimezone`,`isReady`,`imageBackground`,`airportIcaoCode`,`isDeliveryReady`,`partnerAirportAlertTitle`,`partnerAirportAlertMessage`,`partnerAirportURL`,`isPartnerAirport`,`objectId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Airport value) {
        // Booleans are stored as integers. For example, true is written as 1 and false as 0, and
        // the readers below treat any nonzero value as true.
        stmt.bindLong(1, value.isPickupReady() ? 1L : 0L);
        // The discount is a primitive double, so it is always bound and never written as NULL.
        stmt.bindDouble(2, value.getEmployeeDiscountPCT());
        // Each nullable string column uses this pattern: a null field becomes SQL NULL, and any
        // other value is bound as text at its fixed position.
        if (value.getAirportTimezoneShort() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAirportTimezoneShort());
        }
        if (value.getAirportName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAirportName());
        }
        if (value.getAirportCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAirportCity());
        }
        if (value.getAirportCountry() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAirportCountry());
        }
        if (value.getAirportIataCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAirportIataCode());
        }
        if (value.getAirportTimezone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAirportTimezone());
        }
        stmt.bindLong(9, value.isReady() ? 1L : 0L);
        if (value.getImageBackground() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageBackground());
        }
        if (value.getAirportIcaoCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAirportIcaoCode());
        }
        stmt.bindLong(12, value.isDeliveryReady() ? 1L : 0L);
        if (value.getPartnerAirportAlertTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPartnerAirportAlertTitle());
        }
        if (value.getPartnerAirportAlertMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPartnerAirportAlertMessage());
        }
        if (value.getPartnerAirportURL() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPartnerAirportURL());
        }
        stmt.bindLong(16, value.isPartnerAirport() ? 1L : 0L);
        // objectId comes last, as placeholder 17, to match its place at the end of the column
        // list.
        if (value.getObjectId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getObjectId());
        }
      }
    };
    this.__deletionAdapterOfAirport = new EntityDeletionOrUpdateAdapter<Airport>(__db) {
      @Override
      public String createQuery() {
        // The delete matches one row by objectId. The returned row count is not passed back by the
        // delete methods of this class.
        return "DELETE FROM `Airport` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Airport value) {
        // Under SQL rules, `objectId = NULL` is never true, so deleting an Airport whose objectId
        // is null removes no row.
        if (value.getObjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectId());
        }
      }
    };
    this.__updateAdapterOfAirport = new EntityDeletionOrUpdateAdapter<Airport>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement with an error on a constraint conflict, and that
        // error then rolls back the surrounding transaction. Placeholders 1 to 17 are the new
        // values and placeholder 18 is the WHERE key.
        return "UPDATE OR ABORT `Airport` SET `isPickupReady` = ?,`employeeDiscountPCT` = ?,`airportTimezoneShort` = ?,`airportName` = ?,`airportCity` = ?,`airportCountry` = ?,`airportIataCode` = ?,`airportTimezone` = ?,`isReady` = ?,`imageBackground` = ?,`airportIcaoCode` = ?,`isDeliveryReady` = ?,`partnerAirportAlertTitle` = ?,`partnerAirportAlertMessage` = ?,`partnerAirportURL` = ?,`isPartnerAirport` = ?,`objectId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Airport value) {
        // Placeholders 1 to 17 are bound in exactly the same order as in the insert adapter, so
        // changing a column in one place means changing it in both.
        stmt.bindLong(1, value.isPickupReady() ? 1L : 0L);
        stmt.bindDouble(2, value.getEmployeeDiscountPCT());
        if (value.getAirportTimezoneShort() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAirportTimezoneShort());
        }
        if (value.getAirportName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAirportName());
        }
        if (value.getAirportCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAirportCity());
        }
        if (value.getAirportCountry() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAirportCountry());
        }
        if (value.getAirportIataCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAirportIataCode());
        }
        if (value.getAirportTimezone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAirportTimezone());
        }
        stmt.bindLong(9, value.isReady() ? 1L : 0L);
        if (value.getImageBackground() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageBackground());
        }
        if (value.getAirportIcaoCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAirportIcaoCode());
        }
        stmt.bindLong(12, value.isDeliveryReady() ? 1L : 0L);
        if (value.getPartnerAirportAlertTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPartnerAirportAlertTitle());
        }
        if (value.getPartnerAirportAlertMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPartnerAirportAlertMessage());
        }
        if (value.getPartnerAirportURL() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPartnerAirportURL());
        }
        stmt.bindLong(16, value.isPartnerAirport() ? 1L : 0L);
        if (value.getObjectId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getObjectId());
        }
        // The second objectId binding fills the WHERE clause. The row is found by the object's
        // current objectId, which is also written back unchanged by placeholder 17. A null
        // objectId matches no row.
        if (value.getObjectId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getObjectId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of Airport is deleted.
        final String _query = "DELETE FROM Airport";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Airport... airports) {
    // Checked before any work so that the call fails fast instead of joining a transaction it
    // cannot take part in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs the insert once per element, reusing one compiled statement.
      // All elements share this transaction, so a failure part way undoes the earlier inserts too.
      // An empty array commits an empty transaction.
      __insertionAdapterOfAirport.insert(airports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Airport airport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert still gets its own transaction, so the write and its change notification
      // to observers happen as one unit.
      __insertionAdapterOfAirport.insert(airport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Airport airport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this Airport's objectId and runs the delete once.
      __deletionAdapterOfAirport.handle(airport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Airport... airport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside this one transaction, so either all
      // matching rows go or none do.
      __deletionAdapterOfAirport.handleMultiple(airport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Airport airport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites the row that has the same objectId; if no row matches, nothing changes and no
      // error is raised.
      __updateAdapterOfAirport.handle(airport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Airport... airport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn within the single transaction; a constraint failure on any
      // element aborts and rolls back the whole batch.
      __updateAdapterOfAirport.handleMultiple(airport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Airport> airportModelList) {
    // Wraps the inherited list version in a transaction, so every write it makes commits together
    // or not at all. Unlike the other write methods, it does not call
    // assertNotSuspendingTransaction first.
    __db.beginTransaction();
    try {
      // Delegates to the parent class's own insertAll body; only the transaction around it is
      // added here.
      AirportDao_Impl.super.insertAll(airportModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts, and the finally block
    // returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete throws, so the shared statement is not
      // left held.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Observable<List<Airport>> getAirports() {
    // Returns only airports flagged ready or partner, sorted by name. Since flags are written as
    // exactly 1 or 0, `=1` matches every true value this class writes. SQLite sorts NULL names
    // before any text in ascending order.
    final String _sql = "Select * from Airport where isReady=1 Or isPartnerAirport=1 order by airportName";
    // Takes a pooled query object with zero arguments; it stays in use for the whole life of the
    // Observable and is given back only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Observable runs the callable when subscribed and again each time the Airport table is
    // invalidated by a write, so subscribers get a fresh full list after every change.
    return RxRoom.createObservable(__db, false, new String[]{"Airport"}, new Callable<List<Airport>>() {
      @Override
      public List<Airport> call() throws Exception {
        // Each run opens a new cursor on the same prepared query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, before the loop. A missing column throws
          // here instead of giving wrong values later.
          final int _cursorIndexOfIsPickupReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isPickupReady");
          final int _cursorIndexOfEmployeeDiscountPCT = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeDiscountPCT");
          final int _cursorIndexOfAirportTimezoneShort = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezoneShort");
          final int _cursorIndexOfAirportName = CursorUtil.getColumnIndexOrThrow(_cursor, "airportName");
          final int _cursorIndexOfAirportCity = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCity");
          final int _cursorIndexOfAirportCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCountry");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIataCode");
          final int _cursorIndexOfAirportTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezone");
          final int _cursorIndexOfIsReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isReady");
          final int _cursorIndexOfImageBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBackground");
          final int _cursorIndexOfAirportIcaoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIcaoCode");
          final int _cursorIndexOfIsDeliveryReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeliveryReady");
          final int _cursorIndexOfPartnerAirportAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertTitle");
          final int _cursorIndexOfPartnerAirportAlertMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertMessage");
          final int _cursorIndexOfPartnerAirportURL = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportURL");
          final int _cursorIndexOfIsPartnerAirport = CursorUtil.getColumnIndexOrThrow(_cursor, "isPartnerAirport");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          // The list is pre-sized to the row count; an empty table gives an empty list, not null.
          final List<Airport> _result = new ArrayList<Airport>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Airport _item;
            _item = new Airport();
            final boolean _tmp;
            // Any nonzero integer reads as true. For example, a stored 1 gives true and a stored 0
            // gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsPickupReady) != 0;
            _item.setPickupReady(_tmp);
            final double _tmp_1;
            _tmp_1 = _cursor.getDouble(_cursorIndexOfEmployeeDiscountPCT);
            _item.setEmployeeDiscountPCT(_tmp_1);
            final String _tmp_2;
            // Each string column is checked for SQL NULL first, so a null field written by the
            // adapters comes back as null.
            if (_cursor.isNull(_cursorIndexOfAirportTimezoneShort)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAirportTimezoneShort);
            }
            _item.setAirportTimezoneShort(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAirportName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAirportName);
            }
            _item.setAirportName(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfAirportCity)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfAirportCity);
            }
            _item.setAirportCity(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAirportCountry)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAirportCountry);
            }
            _item.setAirportCountry(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            _item.setAirportIataCode(_tmp_6);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfAirportTimezone)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfAirportTimezone);
            }
            _item.setAirportTimezone(_tmp_7);
            final boolean _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsReady) != 0;
            _item.setReady(_tmp_8);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfImageBackground)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfImageBackground);
            }
            _item.setImageBackground(_tmp_9);
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAirportIcaoCode)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAirportIcaoCode);
            }
            _item.setAirportIcaoCode(_tmp_10);
            final boolean _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsDeliveryReady) != 0;
            _item.setDeliveryReady(_tmp_11);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertTitle)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfPartnerAirportAlertTitle);
            }
            _item.setPartnerAirportAlertTitle(_tmp_12);
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertMessage)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfPartnerAirportAlertMessage);
            }
            _item.setPartnerAirportAlertMessage(_tmp_13);
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportURL)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfPartnerAirportURL);
            }
            _item.setPartnerAirportURL(_tmp_14);
            final boolean _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsPartnerAirport) != 0;
            _item.setPartnerAirport(_tmp_15);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmp_16);
            // Rows are appended in cursor order, which follows the ORDER BY on airportName.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, but the query object stays held for
          // later re-runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage collected, because the
        // Observable may run the same query many times.
        _statement.release();
      }
    });
  }

  @Override
  public Airport getAirportById(final String iataCode) {
    // Matches on the IATA code column, not on objectId.
    final String _sql = "Select * from Airport where airportIataCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds SQL NULL, which never equals any value, so the lookup then finds no row
    // and returns null.
    if (iataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iataCode);
    }
    // Runs synchronously on the caller's thread, so it must not be inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query at once; unlike the Observable methods, this call does not watch the table
    // for later changes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPickupReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isPickupReady");
      final int _cursorIndexOfEmployeeDiscountPCT = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeDiscountPCT");
      final int _cursorIndexOfAirportTimezoneShort = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezoneShort");
      final int _cursorIndexOfAirportName = CursorUtil.getColumnIndexOrThrow(_cursor, "airportName");
      final int _cursorIndexOfAirportCity = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCity");
      final int _cursorIndexOfAirportCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCountry");
      final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIataCode");
      final int _cursorIndexOfAirportTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezone");
      final int _cursorIndexOfIsReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isReady");
      final int _cursorIndexOfImageBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBackground");
      final int _cursorIndexOfAirportIcaoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIcaoCode");
      final int _cursorIndexOfIsDeliveryReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeliveryReady");
      final int _cursorIndexOfPartnerAirportAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertTitle");
      final int _cursorIndexOfPartnerAirportAlertMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertMessage");
      final int _cursorIndexOfPartnerAirportURL = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportURL");
      final int _cursorIndexOfIsPartnerAirport = CursorUtil.getColumnIndexOrThrow(_cursor, "isPartnerAirport");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final Airport _result;
      // Only the first row is read. If several rows share the code, which one comes first is not
      // fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new Airport();
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPickupReady) != 0;
        _result.setPickupReady(_tmp);
        final double _tmp_1;
        _tmp_1 = _cursor.getDouble(_cursorIndexOfEmployeeDiscountPCT);
        _result.setEmployeeDiscountPCT(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAirportTimezoneShort)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAirportTimezoneShort);
        }
        _result.setAirportTimezoneShort(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAirportName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAirportName);
        }
        _result.setAirportName(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAirportCity)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAirportCity);
        }
        _result.setAirportCity(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAirportCountry)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAirportCountry);
        }
        _result.setAirportCountry(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAirportIataCode);
        }
        _result.setAirportIataCode(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfAirportTimezone)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfAirportTimezone);
        }
        _result.setAirportTimezone(_tmp_7);
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsReady) != 0;
        _result.setReady(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfImageBackground)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfImageBackground);
        }
        _result.setImageBackground(_tmp_9);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfAirportIcaoCode)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfAirportIcaoCode);
        }
        _result.setAirportIcaoCode(_tmp_10);
        final boolean _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsDeliveryReady) != 0;
        _result.setDeliveryReady(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertTitle)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfPartnerAirportAlertTitle);
        }
        _result.setPartnerAirportAlertTitle(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertMessage)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfPartnerAirportAlertMessage);
        }
        _result.setPartnerAirportAlertMessage(_tmp_13);
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfPartnerAirportURL)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfPartnerAirportURL);
        }
        _result.setPartnerAirportURL(_tmp_14);
        final boolean _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsPartnerAirport) != 0;
        _result.setPartnerAirport(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmp_16);
      } else {
        // No matching row gives null, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released here, because this query runs only once.
      _statement.release();
    }
  }

  @Override
  public Observable<Airport> getAirportByIdAsObserverAble(final String name) {
    // Same lookup by IATA code as getAirportById, but wrapped in an Observable; the parameter
    // holds the code even though it is named name.
    final String _sql = "Select * from Airport where airportIataCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Re-runs the single-row lookup each time the Airport table changes and emits the mapped
    // Airport.
    return RxRoom.createObservable(__db, false, new String[]{"Airport"}, new Callable<Airport>() {
      @Override
      public Airport call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIsPickupReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isPickupReady");
          final int _cursorIndexOfEmployeeDiscountPCT = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeDiscountPCT");
          final int _cursorIndexOfAirportTimezoneShort = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezoneShort");
          final int _cursorIndexOfAirportName = CursorUtil.getColumnIndexOrThrow(_cursor, "airportName");
          final int _cursorIndexOfAirportCity = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCity");
          final int _cursorIndexOfAirportCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCountry");
          final int _cursorIndexOfAirportIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIataCode");
          final int _cursorIndexOfAirportTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "airportTimezone");
          final int _cursorIndexOfIsReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isReady");
          final int _cursorIndexOfImageBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBackground");
          final int _cursorIndexOfAirportIcaoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportIcaoCode");
          final int _cursorIndexOfIsDeliveryReady = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeliveryReady");
          final int _cursorIndexOfPartnerAirportAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertTitle");
          final int _cursorIndexOfPartnerAirportAlertMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportAlertMessage");
          final int _cursorIndexOfPartnerAirportURL = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerAirportURL");
          final int _cursorIndexOfIsPartnerAirport = CursorUtil.getColumnIndexOrThrow(_cursor, "isPartnerAirport");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final Airport _result;
          // Only the first matching row is mapped, as in the synchronous lookup.
          if(_cursor.moveToFirst()) {
            _result = new Airport();
            final boolean _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPickupReady) != 0;
            _result.setPickupReady(_tmp);
            final double _tmp_1;
            _tmp_1 = _cursor.getDouble(_cursorIndexOfEmployeeDiscountPCT);
            _result.setEmployeeDiscountPCT(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAirportTimezoneShort)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAirportTimezoneShort);
            }
            _result.setAirportTimezoneShort(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAirportName)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAirportName);
            }
            _result.setAirportName(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfAirportCity)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfAirportCity);
            }
            _result.setAirportCity(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAirportCountry)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAirportCountry);
            }
            _result.setAirportCountry(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAirportIataCode)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfAirportIataCode);
            }
            _result.setAirportIataCode(_tmp_6);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfAirportTimezone)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfAirportTimezone);
            }
            _result.setAirportTimezone(_tmp_7);
            final boolean _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsReady) != 0;
            _result.setReady(_tmp_8);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfImageBackground)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfImageBackground);
            }
            _result.setImageBackground(_tmp_9);
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfAirportIcaoCode)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfAirportIcaoCode);
            }
            _result.setAirportIcaoCode(_tmp_10);
            final boolean _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsDeliveryReady) != 0;
            _result.setDeliveryReady(_tmp_11);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertTitle)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfPartnerAirportAlertTitle);
            }
            _result.setPartnerAirportAlertTitle(_tmp_12);
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportAlertMessage)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfPartnerAirportAlertMessage);
            }
            _result.setPartnerAirportAlertMessage(_tmp_13);
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfPartnerAirportURL)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfPartnerAirportURL);
            }
            _result.setPartnerAirportURL(_tmp_14);
            final boolean _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsPartnerAirport) != 0;
            _result.setPartnerAirport(_tmp_15);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfObjectId);
            }
            _result.setObjectId(_tmp_16);
          } else {
            // RxJava streams cannot carry null, so when no row matches, this run emits no item
            // instead of emitting null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getAirports, the bound query stays held while the callable lives and is given back
        // to the pool only here.
        _statement.release();
      }
    });
  }

  // An empty list means that every column here maps straight to a SQLite type, with no type
  // converters needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
