/*
 * Sets up the gift video upsell screen by inflating its layout and finding the personalize button,
 * no-thanks text and player view, then leaves for the deals list from onCreate. onStart logs an FP
 * Video display event for the current product's first SKU, and resume and start are wrapped in
 * trace calls.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

public class MDGiftPCAVideoActivity extends MDBasePCUActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        super.onCreate(bundle);
        setContentView(R.layout.md_activity_gift_pca_video);
        VideoPCAManager.getInstance();
        Button button = (Button) findViewById(R.id.button_personalize);
        TextView textView = (TextView) findViewById(R.id.txt_nothanks);
        PlayerView playerView = findViewById(R.id.videoView);
        // No video is played here; the screen is left right away
        goBackToMyDeals(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VideoPCAManager.getInstance();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null) {
            // get(0) expects a non-empty SKU list; a missing product or a null first SKU skips the
            // FP Video event.
            MDProductFactory.MDSKUInfo skuInfo = product.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("FP Video", skuInfo.getSku());
            }
        }
        stopOnStartTrace();
    }

    /**
     * Left empty, so this screen adds no action of its own for the back callback.
     */
    @Override
    public final void onBackPressedV2() {

    }
}
