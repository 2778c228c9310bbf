/*
 * Full-screen preview of one holiday card, picked by a template ID from the launching intent.
 * renderCard builds the card view once and, on later calls such as a configuration change, resizes
 * it to the screen, while a loading listener swaps the container and spinner during loading. The
 * close button finishes the activity through ActionClickListener code 4.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

    public String templateId;
    public LinearLayout cardContainer;
    
    public ProgressBar loadingIndicator;
    
    public CardView cardView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace start and stop bracket all of onCreate's setup.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        //hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.md_activity_holidaycard_preview);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves templateId null, so no card is built.
            templateId = intent.getStringExtra("preview_templateid");
        }
        
        ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(new ActionClickListener(this, 4));
        
        cardContainer = (LinearLayout)findViewById(R.id.layout_container);

        loadingIndicator = (ProgressBar)findViewById(R.id.loading);
        
        // Runs after cardContainer and loadingIndicator are found, because building adds to the
        // container and the listener toggles both.
        renderCard();
        
        stopOnCreateTrace();
    }

    public final void renderCard()
    {
        if(cardView == null)
        {
            // With a null or empty ID, cardView stays null, so each later call retries this
            // branch.
            if(templateId != null && templateId.length() > 0)
            {
                MDHolidayCardTemplate holidayCardTemplate =  MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
                cardView = CardViewManager.getInstance().createCardView(this, holidayCardTemplate, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this), true, false, new MDHolidayCardPreviewActivity$1(this));
                
                // Index 0 puts the card ahead of the container's other children.
                cardContainer.addView(cardView, 0);
            }
        }
        else
        {
            // The existing card is resized in place and its background redrawn, not rebuilt.
            cardView.viewWidth = DeviceUtil.getScreenWidth(this);
            cardView.viewHeight = DeviceUtil.getScreenHeight(this);
            cardView.refreshBackground();
        }
    }
    
    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the current card to the new screen size.
        renderCard();
    }
}
