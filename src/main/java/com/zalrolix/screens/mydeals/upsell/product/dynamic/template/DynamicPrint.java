/*
 * Reads a print entry from JSON: the "print_sku" string and a "photoslots" object. Each key of
 * that object maps to an array, and photoSlots stores the key with a list of the array's strings.
 * A null jsonPrint leaves every field null except the empty map.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPrint {

    public String printSku;
    public final HashMap photoSlots = new HashMap();
    public String printTitle;

    public DynamicPrint(final JSONObject jsonPrint) {
        if (jsonPrint != null) {
            this.printSku = jsonPrint.optString("print_sku");
            final JSONObject jsonSlotsSet = jsonPrint.optJSONObject("photoslots");
            // An absent "photoslots" gives an empty iterator, so the loop runs zero times.
            Iterator<String> keyIterator = jsonSlotsSet != null ? jsonSlotsSet.keys() : new ArrayList<String>().iterator();
            while (keyIterator.hasNext()) {
                String itemKey = keyIterator.next();
                JSONArray jSlots = jsonSlotsSet.optJSONArray(itemKey);
                // Keys whose value is not an array are skipped; {"a":["p1","p2"],"b":3} stores
                // only a -> [p1, p2].
                if (jSlots == null) continue;
                ArrayList newSlots = new ArrayList();
                for(int i=0;i<jSlots.length();++i){
                    newSlots.add(jSlots.optString(i));
                }
                this.photoSlots.put(itemKey,newSlots);
            }
        }
    }
}
