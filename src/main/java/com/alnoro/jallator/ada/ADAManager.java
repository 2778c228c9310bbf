/*
 * Maps integer keys to localized strings: view ids and a few literal numbers each get one piece of
 * descriptive text. The map is static and is filled only on the first getInstance call. Until then
 * getLabel finds nothing, and afterwards it returns the strings resolved at that first call.
 */
package com.alnoro.jallator.ada;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import java.util.HashMap;

public class ADAManager {
    /**
     * Stays null until the first getInstance call, and is assigned only after every entry has been
     * put.
     */
    public static ADAManager instance;

    /**
     * Raw map from Integer keys to String values; if two puts share a key, the later one wins.
     */
    public static final HashMap labels = new HashMap();

    /**
     * Returns null for a key with no entry, for a null id, and for every id if getInstance has not
     * yet run.
     */
    public static String getLabel(Integer id) {
        return labels.containsKey(id)?(String) labels.get(id):null;
    }

    public static  ADAManager getInstance() {
        // Localize.getString is called only on this first pass; later calls return the same
        // instance and leave the stored strings unchanged.
        if (instance == null) {
            ADAManager manager = new ADAManager();
            labels.put(R.id.shopping_cart_title_visa, Localize.getString(R.string.TXT_SUPPORT_PAYMENT_METHODS));
            // Literal keys label things that have no view id; a caller must pass the same number
            // to getLabel to read the entry back.
            labels.put(500001, Localize.getString(R.string.TXT_PLEASE_SELECT_COUNTRY));
            labels.put(500002, Localize.getString(R.string.TXT_PLEASE_SELECT_LANGUAGE));
            labels.put(R.id.welcome_product_info, Localize.getString(R.string.TXT_WHERE_GET_FREE));
            labels.put(R.id.welcome_action_bar_branding, Localize.getString(R.string.TXT_FREE_PRINTS_MESSAGE));
            labels.put(R.id.earn_bonus_layout, Localize.getString(R.string.TXT_EARN_BONUS_PRINTS));
            labels.put(R.id.welcome_drawer_button, Localize.getString(R.string.TXT_MENU_BUTTON));
            labels.put(R.id.image_close, Localize.getString(R.string.TXT_CLOSE_PROMO_OVERLAY));
            labels.put(500003, Localize.getString(R.string.TXT_EMAIL_NOTIFICATION));
            labels.put(R.id.btnCreditCardPay, Localize.getString(R.string.strPay));
            labels.put(R.id.root_layout, Localize.getString(R.string.TXT_TAP_TO_GET_START));
            labels.put(R.id.iv_invite_question, Localize.getString(R.string.TXT_INVITE_CODE_HELP));
            labels.put(R.id.purplerain_subtotal_bar_sub_title_info, Localize.getString(R.string.TXT_SUB_TOTAL_INFO));
            labels.put(R.id.leftButton, Localize.getString(R.string.TXT_PREVIOUS_INFO));
            labels.put(R.id.rightButton, Localize.getString(R.string.TXT_NEXT_INFO));
            labels.put(R.id.image_edit, Localize.getString(R.string.TXT_EDIT_ADDRESS_INFO));
            labels.put(R.id.leftArrow, Localize.getString(R.string.TXT_PREVIOUS_SIZE_LISE));
            labels.put(R.id.rightArrow, Localize.getString(R.string.TXT_NEXT_SIZE));
            labels.put(R.id.increment, Localize.getString(R.string.TXT_INCREASE_QUANTITY));
            labels.put(R.id.decrement, Localize.getString(R.string.TXT_DECREASE_QUANTITY));
            labels.put(R.id.menuRotate, Localize.getString(R.string.TXT_IMAGE_ROTATED_LEFT));
            labels.put(R.id.menuFlip, Localize.getString(R.string.TXT_IMAGE_FLIPPED));
            labels.put(500004, Localize.getString(R.string.TXT_IMAGE_GRAY_2_COLOR));
            labels.put(500005, Localize.getString(R.string.TXT_IMAGE_COLOR_2_GRAY));
            labels.put(50006, Localize.getString(R.string.TXT_QUANTITY_INCREASED));
            labels.put(50007, Localize.getString(R.string.TXT_QUANTITY_DECREASED));
            // Assigning last means a non-null instance implies the map is already filled.
            instance = manager;
        }
        return instance;
    }
}
