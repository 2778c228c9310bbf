/*
 * Retrofit service for the customer address endpoints. Each method is a form-encoded POST whose
 * fields map one-to-one onto its parameters, and each response is read as a JSONObject. The two
 * lookup methods return a Call that the caller must execute or enqueue. The rest return an RxJava
 * 3 Observable, so the Retrofit instance needs an RxJava 3 call adapter as well as a converter
 * that yields JSONObject.
 */
package com.jallator.shippingaddress;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddressApiStore {

    /**
     * Looks up by postcode alone; nothing is sent until the returned Call runs.
     */
    @POST("/api/customer.get_crafty_clicks")
    @FormUrlEncoded
    Call<JSONObject> getCraftyClicks(
            @Field("postcode") String postcode
    );

    /**
     * Sends the postal code under key zip, while smartStreetAddressValidate uses zipcode; the keys
     * must match what the server expects, so they stay as written.
     */
    @POST("/api/customer.smartystreets_address_auto_complete")
    @FormUrlEncoded
    Call<JSONObject> smartStreetAddressAutoComplete(
            @Field("address1") String searchString,
            @Field("city") String city,
            @Field("state") String state,
            @Field("zip") String zipcode,
            @Field("options") String options
    );

    /**
     * Every value is sent as text, including flags such as inmate, match and
     * skip_address_validation.
     */
    @POST("/api/customer.smartystreets_addr_validate")
    @FormUrlEncoded
    Observable<JSONObject> smartStreetAddressValidate(
            @Field("lastname") String lastName,
            @Field("address1") String address1,
            @Field("address2") String address2,
            @Field("city") String city,
            @Field("state") String state,
            @Field("zipcode") String zipcode,
            @Field("match") String match,
            @Field("inmate") String isInmate,
            @Field("candidates") String candidate,
            @Field("skip_address_validation") String skipAddressValidation
    );

    @POST("/api/customer.get_all_addresses")
    @FormUrlEncoded
    Observable<JSONObject> getAddressList(
            @Field("country") String country
    );

    /**
     * Keys here mix styles (addr1, numero_civico, referredFromId), and two values are ints.
     * Retrofit leaves out any form field whose String value is null.
     */
    @POST("/api/customer.update_address")
    @FormUrlEncoded
    Observable<JSONObject> updateAddress(
            @Field("id") String id,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("inmate") String inmate,
            @Field("addr1") String address1,
            @Field("addr2") String address2,
            @Field("addr3") String address3,
            @Field("via") String via,
            @Field("city") String city,
            @Field("county") String county,
            @Field("state") String state,
            @Field("country") String country,
            @Field("zip") String zip,
            @Field("phone") String phone,
            @Field("company_name") String companyName,
            @Field("numero_civico") String numberCivico,
            @Field("referredFromId") int referredFromId,
            @Field("referredFromOtherText") String referredFromOtherText,
            @Field("finish_correctional_facility") int inmateFacility,
            @Field("skip_address_validation") String skipAddressValidation
    );

    @POST("/api/customer.delete_address")
    @FormUrlEncoded
    Observable<JSONObject> delAddress(
            @Field("id") String id
    );

    /**
     * Uses the key referred_from_id, while updateAddress sends the same kind of value as
     * referredFromId.
     */
    @POST("/api/customer.set_referred_from")
    @FormUrlEncoded
    Observable<JSONObject> setReferredFrom(
            @Field("referred_from_id") String referredFromId,
            @Field("other") String referredFromOtherText
    );
}
