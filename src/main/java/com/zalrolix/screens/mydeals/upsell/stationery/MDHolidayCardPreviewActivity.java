/*
 * Shows a full-screen preview of one holiday card template. onCreate reads the template id from
 * the launching intent, wires the close button and builds the card view through CardViewManager at
 * screen size. A spinner replaces the container until the card view reports either that its
 * die-cut is ready or that the page failed. On a configuration change the same refreshCardView
 * call keeps the existing card view, updates it to the new screen size and redraws its background.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public class MDHolidayCardPreviewActivity extends MDActivity {
    public static final int RESULT_NONE = 0;

    public LinearLayout container;
    public ProgressBar loadingIndicator;
    public CardView cardView;
    /**
     * Taken from the "preview_templateid" extra; while it is null or empty no card view is ever
     * created.
     */
    public String templateId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Each trace is started before the super call and stopped after the method's last step, so
        // it covers the whole lifecycle callback.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Hides the status bar for the whole window so the card can use the full screen.
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
        setContentView(R.layout.md_activity_holidaycard_preview);

        Intent intent = getIntent();
        // A null intent leaves templateId null, so only the close button does anything.
        if (intent != null) {
            this.templateId = intent.getStringExtra("preview_templateid");
        }

        ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
        // Mode 0 makes NavigationClickListener finish this activity.
        btnClose.setOnClickListener(new NavigationClickListener(this, 0));

        // Both views must be looked up before refreshCardView, because the loading listener and
        // addView use them.
        this.container = (LinearLayout) findViewById(R.id.layout_container);
        this.loadingIndicator = (ProgressBar) findViewById(R.id.loading);

        refreshCardView();
        stopOnCreateTrace();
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
        stopOnStartTrace();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the screen size, so the existing card view is resized instead of being
        // built again.
        refreshCardView();
    }

    public final void refreshCardView() {
        // The first call builds the card view; every later call only resizes it.
        if (this.cardView == null) {
            if (this.templateId != null && this.templateId.length() > 0) {
                MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(
                        this.templateId);

                CardViewManager cardViewManager = CardViewManager.getInstance();
                int screenWidth = DeviceUtil.getScreenWidth(this);
                int screenHeight = DeviceUtil.getScreenHeight(this);
                CardView newCardView = cardViewManager.createCardView(
                        this,
                        template,
                        screenWidth,
                        screenHeight,
                        true,
                        false,
                        new CardView.PageLoadingListener() {
                            @Override
                            public void onPageStarted(CardView view) {
                                // While the page loads, the container is hidden and the spinner
                                // shown.
                                container.setVisibility(View.GONE);
                                loadingIndicator.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPageDiecutReady(CardView view) {
                                // Success restores the container and hides the spinner.
                                container.setVisibility(View.VISIBLE);
                                loadingIndicator.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageFailed() {
                                // Failure also restores the container, so the screen does not stay
                                // on the spinner after either callback.
                                container.setVisibility(View.VISIBLE);
                                loadingIndicator.setVisibility(View.GONE);
                            }
                        }
                );
                this.cardView = newCardView;
                // Index 0 puts the card view before any children already in the container.
                this.container.addView(newCardView, 0);
            }
        } else {
            int screenWidth = DeviceUtil.getScreenWidth(this);
            int screenHeight = DeviceUtil.getScreenHeight(this);
            // Only the size and background change; the template and the card view object stay the
            // same.
            this.cardView.viewWidth = screenWidth;
            this.cardView.viewHeight = screenHeight;
            this.cardView.refreshBackground();
        }
    }
}
