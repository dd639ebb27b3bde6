/*
 * Generic Room DAO base that each subclass binds to one entity type. It supplies insert, update
 * and delete with REPLACE on conflict, plus default read methods that throw until a subclass
 * overrides them.
 */
package com.velbero.data.source.local.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable

@Dao
abstract class RoomDao<T> {

    /**
     * With REPLACE, a row whose primary key already exists is replaced by the new instance.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(instance: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(vararg instances: T)

    /**
     * Inserts the list one element at a time through insert, so each row is written in its own
     * call and REPLACE applies to each row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    open fun insertAll(instances: List<T>) {
        instances.forEach { insert(it) }
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(vararg instances: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(instance: T)

    @Delete
    abstract fun delete(instance: T)

    @Delete
    abstract fun delete(vararg instances: T)

    /**
     * Each subclass overrides this with a query that names its own table.
     */
    @Query("DELETE FROM :TABLE_NAME")
    abstract fun deleteAll()


    /**
     * getById, getAll, getAllSync and getByIdSync all throw UnsupportedOperationException unless a
     * subclass overrides them; AirportDao overrides none of them, and LocationDao and RetailersDao
     * override only getAll.
     */
    open fun getById(id: String): Flowable<T?> {
        throw UnsupportedOperationException("Method getById not implemented.")
    }

    open fun getAll(): Flowable<List<T>> {
        throw UnsupportedOperationException("Method getAll not implemented.")
    }

    open fun getAllSync(): List<T> {
        throw UnsupportedOperationException("Method getAllSync not implemented.")
    }

    open fun getByIdSync(id: String): T? {
        throw UnsupportedOperationException("Method getByIdSync not implemented.")
    }


}
