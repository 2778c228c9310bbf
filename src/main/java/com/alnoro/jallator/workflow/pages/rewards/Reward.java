package com.alnoro.jallator.workflow.pages.rewards;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Reward implements Serializable {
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
    public State state;
    public boolean inviteEarn;
    public String promoCode;

    public enum ButtonFunctionType {
        URI(1),
        INVITE_EARN(2);
        
        public final int value;

        ButtonFunctionType(int i) {
            this.value = i;
        }

        /**
         * A number with no matching constant gives null, so callers must handle that.
         */
        public static ButtonFunctionType fromValue(int i) {
            for (ButtonFunctionType buttonFunctionType : values()) {
                if (i == buttonFunctionType.value) {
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

        ButtonType(int i) {
            this.value = i;
        }

        public static ButtonType fromValue(int i) {
            for (ButtonType buttonType : values()) {
                if (i == buttonType.value) {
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
        // The flag is stored per account email and reward name, and with no stored value the
        // reward counts as unseen.
        return this.showNew && PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo").getBoolean(Account.getEmail() + "#$#" + this.name, true);
    }

    public static Reward convertRewards(JSONObject jSONObject) {
        Reward reward = new Reward();
        State state = State.AVAILABLE;
        reward.state = state;
        // This is -1 when the key is missing or not a number.
        reward.perkId = jSONObject.optInt("perk_id", -1);
        // An explicit JSON null becomes "" here, and the other string fields below follow the same
        // rule, so none of them is ever null.
        reward.name = jSONObject.isNull("name") ? "" : jSONObject.optString("name", "");
        jSONObject.optInt("type");
        if (!jSONObject.isNull("val")) {
            jSONObject.optString("val", "");
        }
        jSONObject.optInt("count");
        if (!jSONObject.isNull("start_time")) {
            jSONObject.optString("start_time", "");
        }
        if (!jSONObject.isNull("end_time")) {
            jSONObject.optString("end_time", "");
        }
        reward.badgeUrl = jSONObject.isNull("badge_url") ? "" : jSONObject.optString("badge_url", "");
        reward.badgeName = jSONObject.isNull("badge_name") ? "" : jSONObject.optString("badge_name", "");
        reward.wallpaper = jSONObject.isNull("wallpaper") ? "" : jSONObject.optString("wallpaper", "");
        reward.badgeDescription = jSONObject.isNull("badge_description") ? "" : jSONObject.optString("badge_description", "");
        // A missing "button" reads as 0 and maps to INACTIVE, while an unknown number gives null.
        reward.buttonType = ButtonType.fromValue(jSONObject.optInt("button"));
        // The value 0, also used when the key is missing, matches no constant, so this is null
        // unless the server sends 1 or 2.
        reward.buttonFunctionType = ButtonFunctionType.fromValue(jSONObject.optInt("button_function"));
        reward.buttonText = jSONObject.isNull("button_text") ? "" : jSONObject.optString("button_text", "");
        reward.buttonUri = jSONObject.isNull("button_uri") ? "" : jSONObject.optString("button_uri", "");
        // Both "1" and "true" count, since a JSON boolean true reads as "true", and anything else
        // is false. is_earned and is_redeemed use the same rule.
        reward.showNew = "1".equals(jSONObject.optString("show_new")) || "true".equals(jSONObject.optString("show_new"));
        if (!"1".equals(jSONObject.optString("is_locked"))) {
            "true".equals(jSONObject.optString("is_locked"));
        }
        reward.earned = "1".equals(jSONObject.optString("is_earned")) || "true".equals(jSONObject.optString("is_earned"));
        reward.redeemed = "1".equals(jSONObject.optString("is_redeemed")) || "true".equals(jSONObject.optString("is_redeemed"));
        reward.dateAccomplished = jSONObject.isNull("date_accomplished") ? "" : jSONObject.optString("date_accomplished", "");
        reward.dateRedeemed = jSONObject.isNull("date_redeemed") ? "" : jSONObject.optString("date_redeemed", "");
        reward.pushNotification = jSONObject.isNull("push_notification") ? "" : jSONObject.optString("push_notification", "");
        reward.pushUri = jSONObject.isNull("push_uri") ? "" : jSONObject.optString("push_uri", "");
        reward.overlayUrl = jSONObject.isNull("overlay_url") ? "" : jSONObject.optString("overlay_url", "");
        // Redeemed outranks earned: redeemed gives REDEEMED whatever is_earned says, earned alone
        // gives EARNED, and neither keeps AVAILABLE.
        boolean z = reward.redeemed;
        boolean z2 = reward.earned;
        if (!z) {
            reward.state = z2 ? State.EARNED : state;
        } else {
            reward.state = State.REDEEMED;
        }
        reward.inviteEarn = JSONUtil.optBoolean(jSONObject, "is_invite_earn", false);
        reward.promoCode = !jSONObject.isNull("promo_code") ? jSONObject.optString("promo_code") : "";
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
        // Identity is the name alone, so two rewards with the same name but different perk ids are
        // equal. The name must not be null, and convertRewards never leaves it null.
        return this.name.equals(((Reward) obj).name);
    }

    @Override
    public final int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }
}
