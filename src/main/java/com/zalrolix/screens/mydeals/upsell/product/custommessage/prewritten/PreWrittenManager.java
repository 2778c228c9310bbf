package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten;

import java.util.ArrayList;

public class PreWrittenManager {
    public final ArrayList<PreWrittenTextOption> items = new ArrayList<>();
    /** The pre-written messages by category, as the message editor restores a caption's choice from them. */
    public final ArrayList<PreWrittenCategory> categories = new ArrayList<>();

    public static final class MainBusSingletonHolder {
        public static final PreWrittenManager instance = new PreWrittenManager();
    }

    public static PreWrittenManager getInstance() {
        return MainBusSingletonHolder.instance;
    }
}
