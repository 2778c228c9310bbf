package com.jallator.shippingaddress.data.database;

import androidx.room.Dao;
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
 * All finders filter by uid; the deletes below only filter by id.
 */
@Dao
public interface ShippingAddressDao {
    @Query("SELECT * FROM shippingaddress WHERE id=:id")
    Maybe<ShippingAddress> getAddress(String id);

    /**
     * Ascending by updateTime, so the oldest match comes first. An empty ids list matches no rows.
     */
    @Query("SELECT DISTINCT * FROM shippingaddress WHERE uid=:uid AND id IN (:ids) ORDER BY updateTime")
    Maybe<List<ShippingAddress>> findAddress(String email, ArrayList<String> countries);

    /**
     * find address by uid and ids, order by update time, so DESC can return latest one
     */
    @Query("SELECT DISTINCT * FROM shippingaddress WHERE uid=:uid AND id IN (:ids) ORDER BY updateTime DESC LIMIT 1")
    Maybe<Integer> findAddressIn(String email, ArrayList<String> countries);

    /**
     * Keep this query identical to findAddresses so observed and fetched lists agree.
     */
    @Query("SELECT DISTINCT * FROM shippingaddress WHERE uid=:uid AND id IN (:ids) ORDER BY updateTime")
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
     * Removes matching ids across every uid.
     */
    @Query("DELETE FROM shippingaddress WHERE id IN (:ids)")
    Completable deleteAddresses(ArrayList<ShippingAddress> addresses);

}
