package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.fragment.EditAddressFragment;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shipping address screens. */
public class ShopAddressJobTest extends JobTest {

    @After
    public void emptyTheCartAndSignOut() {
        Cart.getInstance().clear();
        Account.logoutBySessionExpired();
    }

    /** A signed-in customer's cart with prints and no address yet: the cart sends for an address, and the address screen opens on the add page. */
    @Test
    public void aCartWithoutAddressOpensTheAddPage() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent()); // ShoppingCartActivity.onCreate: showAddressSelection
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), next.getComponent().getClassName());

        ShippingAddressActivity activity = open(ShippingAddressActivity.class, next);
        assertFalse(activity.isFinishing());
        assertEquals(R.id.nav_add_address, activity.navController.getCurrentDestination().getId());
        assertTrue(activity.getCurrentAddressFragment() instanceof EditAddressFragment);
        assertTrue(texts(activity).containsAll(Arrays.asList("Anna", "Muster"))); // the customer's name, filled in
    }

    /**
     * The caller that opened the address screen ends the address flow (its AddressCallback, ShoppingCartActivity$1 for the
     * cart: ShippingAddressManager.finishActivity): the screen, tagged with that caller, closes on the finish event.
     */
    @Test
    public void theCallerEndingTheFlowClosesTheScreen() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        ShippingAddressManager.finishActivity(cart);
        assertTrue(activity.isFinishing());
    }
}
