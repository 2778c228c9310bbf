/*
 * Declares a list bind adapter typed by its single-constant OrderType enum.
 */
package com.zalrolix.ucd.view.adapter;

public class UcdPdpYouMayAlsoLikeAdapter extends EnumListBindAdapter<UcdPdpYouMayAlsoLikeAdapter.OrderType> {


    public enum OrderType {
        ORDER_GIFTING_VIEW
    }


}
