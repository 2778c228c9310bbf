/*
 * Adds two hooks to the upsell cart activity: configureOptionsContainer receives the options
 * container after creation, and onCartResumed runs after each resume; the layout and refresh
 * defaults are fallbacks.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zalrolix.fpie.R;

public abstract class WrapperShoppingCartActivity extends UpsellShoppingCartActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup configContainer = (ViewGroup) findViewById(R.id.LinearLayout_options_container);
        configureOptionsContainer(configContainer);
    }

    /**
     * Final, so subclasses hook resume only through onCartResumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        onCartResumed();
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.layout_shoppingcard_product_options;
    }

    @Override
    public void refreshUpsellViews() {}

    public abstract void configureOptionsContainer(ViewGroup container);

    public void onCartResumed() {}
}
