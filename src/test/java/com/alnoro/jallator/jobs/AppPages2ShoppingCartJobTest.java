package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppPages2ShoppingCartJobTest extends JobTest {

    @Test
    public void emptyShoppingCartSaysTheCartIsEmpty() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT); // StartActivity.openShoppingCart
        EmptyShoppingCartActivity activity = open(EmptyShoppingCartActivity.class, intent);
        TextView subtotal = activity.findViewById(R.id.no_products_subtotal);
        assertEquals(activity.getString(R.string.empty_shopping_cart), subtotal.getText().toString());
    }
}
