package com.jallator.shippingaddress.data.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.jallator.shippingaddress.entity.ShippingAddress;

import androidx.lifecycle.LiveData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The finders below filter by email and country; the deletes only filter by id.
 */
@Dao
public interface ShippingAddressDao {
    @Query("SELECT * FROM shippingaddress WHERE id=:id")
    Maybe<ShippingAddress> getAddress(String id);

    /**
     * Rows whose hidden is 'Y' or NULL are left out. An empty countries list matches no rows.
     */
    @Query("SELECT * FROM shippingaddress WHERE email=:email AND (country IN (:countries)) AND hidden != 'Y'")
    Maybe<List<ShippingAddress>> findAddress(String email, ArrayList<String> countries);

    /**
     * Counts the addresses that findAddress returns.
     */
    @Query("SELECT COUNT(*) FROM shippingaddress WHERE email=:email AND (country IN (:countries)) AND hidden != 'Y'")
    Maybe<Integer> findAddressIn(String email, ArrayList<String> countries);

    /**
     * Keep this query identical to findAddress so observed and fetched lists agree.
     */
    @Query("SELECT * FROM shippingaddress WHERE email=:email AND (country IN (:countries)) AND hidden != 'Y'")
    LiveData<List<ShippingAddress>> observeAddresses(String email, ArrayList<String> countries);

    /**
     * The default conflict strategy aborts, so a duplicate primary key fails the Single. Success
     * emits the new rowid.
     */
    @Insert
    Single<Long> insertAddress(ShippingAddress address);

    @Insert
    Completable insertAddresses(ArrayList<ShippingAddress> addresses);

    @Query("DELETE FROM shippingaddress WHERE id=:id")
    Completable deleteAddress(String id);

    /**
     * Removes the given addresses, matched by id alone.
     */
    @Delete
    Completable deleteAddresses(ArrayList<ShippingAddress> addresses);

}
