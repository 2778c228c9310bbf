package androidx.work.impl;

import com.alnoro.wrenda.commonlibrary.data.AppDataStore;
import com.jallator.shippingaddress.data.KnowFromData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's background task (not WorkManager's) that KnowFromData.setKnownFromListByJson posts
 * (kind 20): the server's "how did you find us" list and its children are stored under the keys
 * that loadKnownFromList reads, then loaded into the lists.
 */
public final class KnownFromListStoreTask implements Runnable {
    public final int kind;
    public final JSONArray array;
    public final JSONObject childJson;

    public KnownFromListStoreTask(int kind, JSONArray array, JSONObject childJson) {
        this.kind = kind;
        this.array = array;
        this.childJson = childJson;
    }

    @Override
    public void run() {
        AppDataStore.getInstance().putValue(array.toString(), "knownFromListJson");
        AppDataStore.getInstance().putValue(childJson == null ? "" : childJson.toString(), "knownFromChildJson");
        KnowFromData.loadKnownFromList();
    }
}
