/*
 * Exercises the cart pages: the empty-cart page, the cart page with and without prints, the
 * backprint caption editor and the SMS opt-in overlay. The priced-cart test fills the Cart
 * singleton and a shipping address. It then feeds a price answer through the cart fragment's
 * callbacks. The SMS tests check the listener hook, and that the phone field's text survives a
 * saved-state round trip through a Parcel.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener;
import com.alnoro.jallator.workflow.pages.shoppingcart.EditBackCaptionFragment;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.LivePreviewCaptionActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.fpie.R;
import com.zalrolix.mydeaslib.databinding.MdSmsTextOverlayBinding;
import com.zalrolix.smsoptin.SMSTextOptInOverlay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppPages2ShoppingCartJobTest extends JobTest {

    @Test
    public void emptyShoppingCartSaysTheCartIsEmpty() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT); // StartActivity.openShoppingCart
        EmptyShoppingCartActivity activity = open(EmptyShoppingCartActivity.class, intent);
        TextView subtotal = activity.findViewById(R.id.no_products_subtotal);
        // The empty page's subtotal field carries the empty-cart text.
        assertEquals(activity.getString(R.string.empty_shopping_cart), subtotal.getText().toString());
    }

    @Test
    public void shoppingCartWithoutPrintsSaysSoAndReturnsToTheStart() {
        // The cart singleton may still hold items, so it is emptied to reach the no-prints path.
        Cart.getInstance().clear();
        // CartPhotoAssignAction opens it with a plain intent; the cart holds no prints
        ShoppingCartActivity activity = open(ShoppingCartActivity.class, new Intent());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.TXT_SHOPPING_CART_EMPTY), toast.getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells an absent extra apart from the expected page 0.
        assertEquals(0, next.getIntExtra("JUMP_TO_PAGE", -1));
        // The page sends the user back to the start screen and closes itself.
        assertTrue(activity.isFinishing());
    }

    /** A cart of prints to an address: the price answer's upsell is a row with its title and switch, and its banner shows. */
    @Test
    public void shoppingCartShowsThePriceAnswersUpsellAndBanner() throws Exception {
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShippingAddress address = new ShippingAddress();
        address.firstName = "Anna";
        address.lastName = "Muster";
        address.address1 = "Hauptstrasse 5";
        address.city = "Berlin";
        address.zipCode = "10115";
        // Adding a shipping address with name, street, city and zip makes this a cart sent to an
        // address.
        Cart.getInstance().shippingAddress = address;
        // The finally block empties the shared cart even when an assertion fails.
        try {
            ShoppingCartActivity activity = open(ShoppingCartActivity.class, new Intent());
            // AskPriceHelper's answer, as its handleSuccess hands it to the cart
            JSONObject answer = new JSONObject("{\"orderInfo\":{\"orderID\":\"o12\",\"total\":8.5,"
                    + "\"upgrade_exp_shipping\":{\"show_banner\":true,\"banner_txt\":\"Rush your prints\"},\"upsellings\":{\"upgrade_sleeves\":"
                    + "{\"title\":\"Photo sleeves\",\"amount\":1.5,\"selectable\":true,\"selected\":true,\"amount_mul_lines\":false}}}}");
            // The answer goes through the fragment's three callbacks in turn: the response data,
            // the end of the request, then a successful result carrying the same answer.
            activity.fragment.onResponse(answer);
            activity.fragment.onRequestDone();
            activity.fragment.onPriceResult(true, -1, null, "", false, false, false, answer);
            // Running the main looper applies the posted view updates before the rows are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The answer has a single upsell, so the first map value is its row. Its switch is on
            // because selected is true, and the banner shows because show_banner is true.
            LinearLayout row = activity.fragment.getUpsellViewMap().values().iterator().next();
            assertEquals("Photo sleeves", ((TextView) row.findViewById(R.id.txtUpsellTitle)).getText().toString());
            assertTrue(((CompoundButton) row.findViewById(R.id.chkUpsell)).isChecked());
            assertEquals("Rush your prints", ((TextView) activity.findViewById(R.id.tvBannerText)).getText().toString());
        } finally {
            Cart.getInstance().clear();
        }
    }

    @Test
    public void livePreviewCaptionEditsTheCartsBackprintCaption() {
        // as LivePreviewCaptionActivity.startLivePreview opens it
        Intent intent = new Intent().putExtra("caption", "Happy\u00a4 birthday").putExtra("hint", "Write on the back");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        LivePreviewCaptionActivity activity = open(LivePreviewCaptionActivity.class, intent);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The activity hosts the caption editor in its fragment container.
        assertTrue(fragment instanceof EditBackCaptionFragment);
        // the editor shows the caption without the soft-wrap markers, under the hint
        EditText caption = ((EditBackCaptionFragment) fragment).captionEditText;
        assertEquals("Happy birthday", caption.getText().toString());
        assertEquals("Write on the back", caption.getHint().toString());
    }

    @Test
    public void smsOptionTellsTheSmsDialogsListener() {
        // A one-element array lets the lambda record the call, since a lambda can only capture
        // effectively final locals.
        boolean[] told = {false};
        SMSTextOptInOverlay.Companion.setSmsTextDialogListener(() -> told[0] = true);
        // A click on the listener built with 8, on any view, must reach the listener registered
        // for the SMS dialog.
        new CartOptionClickListener(8).onClick(new View(RuntimeEnvironment.getApplication()));
        assertTrue(told[0]);
    }

    /**
     * The SMS dialog's phone number, its views' state saved and put through a Parcel (as when the process is killed and the
     * screen made again), comes back into the views made again.
     */
    @Test
    public void smsPhoneNumberComesBackFromItsSavedState() {
        // The activity only supplies an inflater and a class loader.
        EmptyShoppingCartActivity activity = open(EmptyShoppingCartActivity.class, new Intent().addCategory(Intent.CATEGORY_DEFAULT));
        MdSmsTextOverlayBinding typed = MdSmsTextOverlayBinding.inflate(activity.getLayoutInflater(), null, false);
        typed.smsPhoneNumber.setText("5551234567");
        SparseArray<Parcelable> views = new SparseArray<>();
        // The view tree saves each view's state, keyed by view id, into the sparse array.
        typed.getRoot().saveHierarchyState(views);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", views);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        // Rewinding to position 0 lets the bundle be read from the start, as when the state comes
        // back in a new process.
        parcel.setDataPosition(0);
        // The activity's class loader is passed so the views' saved state objects can be rebuilt
        // from the Parcel.
        Bundle restored = parcel.readBundle(activity.getClassLoader());
        parcel.recycle();
        MdSmsTextOverlayBinding again = MdSmsTextOverlayBinding.inflate(activity.getLayoutInflater(), null, false);
        // The fresh binding receives the state by matching view ids.
        again.getRoot().restoreHierarchyState(restored.getSparseParcelableArray("views"));
        // The restored text is compared with the typed field's own text, not the raw digits, since
        // the field may format what is typed. The length check keeps two empty texts from passing.
        assertEquals(typed.smsPhoneNumber.getText().toString(), again.smsPhoneNumber.getText().toString());
        assertTrue(again.smsPhoneNumber.getText().length() >= 10);
    }
}
