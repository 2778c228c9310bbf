package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten;

import java.util.ArrayList;

public class PreWrittenManager {
    public final ArrayList<String> items = new ArrayList<>();

    public static final class MainBusSingletonHolder {
        public static final PreWrittenManager instance = new PreWrittenManager();
    }

    public static PreWrittenManager getInstance() {
        return MainBusSingletonHolder.instance;
    }
}
