package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.EditBackCaptionFragment;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.LivePreviewCaptionActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;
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
        assertEquals(activity.getString(R.string.empty_shopping_cart), subtotal.getText().toString());
    }

    @Test
    public void shoppingCartWithoutPrintsSaysSoAndReturnsToTheStart() {
        Cart.getInstance().clear();
        // CartPhotoAssignAction opens it with a plain intent; the cart holds no prints
        ShoppingCartActivity activity = open(ShoppingCartActivity.class, new Intent());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.TXT_SHOPPING_CART_EMPTY), toast.getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("JUMP_TO_PAGE", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livePreviewCaptionEditsTheCartsBackprintCaption() {
        // as LivePreviewCaptionActivity.startLivePreview opens it
        Intent intent = new Intent().putExtra("caption", "Happy\u00a4 birthday").putExtra("hint", "Write on the back");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        LivePreviewCaptionActivity activity = open(LivePreviewCaptionActivity.class, intent);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof EditBackCaptionFragment);
        // the editor shows the caption without the soft-wrap markers, under the hint
        EditText caption = ((EditBackCaptionFragment) fragment).captionEditText;
        assertEquals("Happy birthday", caption.getText().toString());
        assertEquals("Write on the back", caption.getHint().toString());
    }
}
