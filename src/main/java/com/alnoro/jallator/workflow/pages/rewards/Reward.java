/*
 * Models one rewards perk, built from a server JSON object by convertRewards. Text fields fall
 * back to "" when a key is missing or JSON null, and flags count only "1" or "true" as set.
 * Numeric button codes map to enums through fromValue, and state is derived from the redeemed and
 * earned flags. isUnseenNew combines showNew with a per-account preference. Equality and hashing
 * use the name alone, so rewards with the same name collapse in sets and maps. Being Serializable
 * lets a Reward be stored as a Serializable extra.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Reward implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 8381360244487938335L;
    public String badgeDescription;
    public String badgeName;
    public String badgeUrl;
    public String buttonText;
    public ButtonType buttonType;
    public String buttonUri;
    public String dateAccomplished;
    public String dateRedeemed;
    public boolean earned;
    public String name;
    public int perkId;
    public String pushNotification;
    public String pushUri;
    public boolean redeemed;
    public boolean showNew;
    public String wallpaper;
    public ButtonFunctionType buttonFunctionType;
    public String overlayUrl;
    /**
     * Not read from JSON; convertRewards derives it from redeemed and earned.
     */
    public State state;
    public boolean inviteEarn;
    public String promoCode;

    public enum ButtonFunctionType {
        URI(1),
        INVITE_EARN(2);
        
        public final int value;

        ButtonFunctionType(int value) {
            this.value = value;
        }

        /**
         * A linear scan over the constants that returns null for an unknown code. A missing
         * "button_function" reads as 0, which matches no constant, so buttonFunctionType is then
         * null.
         */
        public static ButtonFunctionType fromValue(int value) {
            for (ButtonFunctionType buttonFunctionType : values()) {
                if (value == buttonFunctionType.value) {
                    return buttonFunctionType;
                }
            }
            return null;
        }
    }

    public enum ButtonType {
        INACTIVE(0),
        ACTIVE(1),
        HIDDEN(2);
        
        public final int value;

        ButtonType(int value) {
            this.value = value;
        }

        /**
         * A missing "button" reads as 0 and so becomes INACTIVE. Any code outside 0 to 2 gives
         * null.
         */
        public static ButtonType fromValue(int value) {
            for (ButtonType buttonType : values()) {
                if (value == buttonType.value) {
                    return buttonType;
                }
            }
            return null;
        }
    }

    public enum State {
        AVAILABLE,
        EARNED,
        REDEEMED
    }

    // True while the reward is flagged new and the account has not yet dismissed it
    public final boolean isUnseenNew() {
        // The preference key is email + "#$#" + name. Its default is true, so a showNew reward
        // counts as unseen until false is stored under that key.
        return this.showNew && PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo").getBoolean(Account.getEmail() + "#$#" + this.name, true);
    }

    public static Reward convertRewards(JSONObject json) {
        Reward reward = new Reward();
        State state = State.AVAILABLE;
        reward.state = state;
        // Becomes -1 when perk_id is absent or not numeric.
        reward.perkId = json.optInt("perk_id", -1);
        // The isNull guard also covers a missing key, and it stops a JSON null from turning into
        // the text "null". Both cases give "".
        reward.name = json.isNull("name") ? "" : json.optString("name", "");
        json.optInt("type");
        if (!json.isNull("val")) {
            json.optString("val", "");
        }
        json.optInt("count");
        if (!json.isNull("start_time")) {
            json.optString("start_time", "");
        }
        if (!json.isNull("end_time")) {
            json.optString("end_time", "");
        }
        reward.badgeUrl = json.isNull("badge_url") ? "" : json.optString("badge_url", "");
        reward.badgeName = json.isNull("badge_name") ? "" : json.optString("badge_name", "");
        reward.wallpaper = json.isNull("wallpaper") ? "" : json.optString("wallpaper", "");
        reward.badgeDescription = json.isNull("badge_description") ? "" : json.optString("badge_description", "");
        reward.buttonType = ButtonType.fromValue(json.optInt("button"));
        reward.buttonFunctionType = ButtonFunctionType.fromValue(json.optInt("button_function"));
        reward.buttonText = json.isNull("button_text") ? "" : json.optString("button_text", "");
        reward.buttonUri = json.isNull("button_uri") ? "" : json.optString("button_uri", "");
        // optString turns JSON true into "true" and 1 into "1", so both count as set. Any other
        // value, such as "yes" or "TRUE", gives false.
        reward.showNew = "1".equals(json.optString("show_new")) || "true".equals(json.optString("show_new"));
        if (!"1".equals(json.optString("is_locked"))) {
            "true".equals(json.optString("is_locked"));
        }
        reward.earned = "1".equals(json.optString("is_earned")) || "true".equals(json.optString("is_earned"));
        reward.redeemed = "1".equals(json.optString("is_redeemed")) || "true".equals(json.optString("is_redeemed"));
        reward.dateAccomplished = json.isNull("date_accomplished") ? "" : json.optString("date_accomplished", "");
        reward.dateRedeemed = json.isNull("date_redeemed") ? "" : json.optString("date_redeemed", "");
        reward.pushNotification = json.isNull("push_notification") ? "" : json.optString("push_notification", "");
        reward.pushUri = json.isNull("push_uri") ? "" : json.optString("push_uri", "");
        reward.overlayUrl = json.isNull("overlay_url") ? "" : json.optString("overlay_url", "");
        // Redeemed takes precedence over earned. For example, earned plus redeemed gives REDEEMED,
        // earned alone gives EARNED, and neither leaves AVAILABLE.
        boolean isRedeemed = reward.redeemed;
        boolean isEarned = reward.earned;
        if (!isRedeemed) {
            reward.state = isEarned ? State.EARNED : state;
        } else {
            reward.state = State.REDEEMED;
        }
        reward.inviteEarn = JSONUtil.optBoolean(json, "is_invite_earn", false);
        // isNull is true for an absent key as well, so both the missing and the null cases give
        // "".
        reward.promoCode = !json.isNull("promo_code") ? json.optString("promo_code") : "";
        return reward;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reward)) {
            return false;
        }
        // Only the name is compared, so two rewards with different perkId values but the same name
        // are equal. convertRewards never leaves name null.
        return this.name.equals(((Reward) obj).name);
    }

    @Override
    public final int hashCode() {
        // Matches equals by hashing only the name, and a null name hashes to 0.
        return this.name == null ? 0 : this.name.hashCode();
    }
}
