package products;

import com.zalrolix.fpie.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Product type id -> the self-service icon shown for an item of that type. Prints of type 5 with
 * subtype 2 use the key -10 (5 * -2). Types without an entry fall back to self_service_print at the
 * caller.
 */
public final class ProductIcons {
    public static final Map<Integer, Integer> iconResources = new HashMap<>();

    static {
        iconResources.put(5, R.drawable.self_service_print);
        iconResources.put(-10, R.drawable.self_service_print);
        iconResources.put(18, R.drawable.self_service_giftbox_pb);
        iconResources.put(35, R.drawable.self_service_tiles);
        iconResources.put(41, R.drawable.self_service_tiles);
    }

    private ProductIcons() {
    }
}
