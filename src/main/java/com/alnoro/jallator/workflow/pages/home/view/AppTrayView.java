/*
 * Builds a tray of app shortcut icons. The constructor inflates the tray layout, shows the gifts
 * icon for the US or the fc icon for the UK, sets the two title fonts, sends taps on four icons to
 * onClick and opens the drawer. onClick picks a link from the tapped icon and the current region
 * and hands it to the system as a view intent. Attaching the view to a window hides it.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.jallator.workflow.pages.home.HomeTouchListener;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

public class AppTrayView extends FrameLayout implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The icons are kept as fields so onClick can tell which one was tapped by comparing view
     * identity.
     */
    public final ImageView pbAppIcon;
    public final ImageView ptAppIcon;
    public final ImageView giftsAppIcon;
    public final ImageView fcAppIcon;

    public AppTrayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_app_tray, this);

        final WrapHeightSlidingDrawer drawer = rootView.findViewById(R.id.view_appTray);
        drawer.findViewById(R.id.drawer_content).setOnTouchListener(new HomeTouchListener(1));

        final TextView title1 = rootView.findViewById(R.id.tv_title1);
        final TextView title2 = rootView.findViewById(R.id.tv_title2);

        // fpAppIcon gets no click listener here, so tapping it does nothing in this class.
        final ImageView fpAppIcon = rootView.findViewById(R.id.iv_fp_app);
        pbAppIcon = rootView.findViewById(R.id.iv_pb_app);
        ptAppIcon = rootView.findViewById(R.id.iv_pt_app);
        giftsAppIcon = rootView.findViewById(R.id.iv_gifts_app);
        fcAppIcon = rootView.findViewById(R.id.iv_fc_app);

        // In a region that is neither US nor UK, both icons keep the visibility set in the layout.
        if (Localize.isUS()) {
            fcAppIcon.setVisibility(GONE);
            giftsAppIcon.setVisibility(VISIBLE);
        } else if (Localize.isUK()) {
            fcAppIcon.setVisibility(VISIBLE);
            giftsAppIcon.setVisibility(GONE);
        }

        title1.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/FjallaOne-Regular.ttf"));
        title2.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"fonts/Montserrat-Bold.ttf"));

        //set button click
        pbAppIcon.setOnClickListener(this);
        ptAppIcon.setOnClickListener(this);
        giftsAppIcon.setOnClickListener(this);
        fcAppIcon.setOnClickListener(this);

        // Fully open the drawer to show static content of the tray
        drawer.open();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach sets the tray to GONE, so it stays hidden until its visibility is set again
        // after attaching.
        setVisibility(GONE);
    }

    @Override
    public final void onClick(View view) {
        // Null means no target. For example, a pb or pt tap in a region other than US or UK leaves
        // it null, and nothing is launched.
        String launchUrl = null;

        // The pb and pt icons have a link per region, while the gifts and fc links are the same in
        // every region.
        if (view == pbAppIcon && Localize.isUS()) {
            launchUrl = "https://app-links.example/product-a/us";//US
        } else if (view == pbAppIcon && Localize.isUK()) {
            launchUrl = "https://app-links.example/product-a/uk";//UK
        } else if (view == ptAppIcon && Localize.isUS()) {
            launchUrl = "https://app-links.example/product-b/us";//US
        } else if (view == ptAppIcon && Localize.isUK()) {
            launchUrl = "https://app-links.example/product-b/uk";//UK
        } else if (view == giftsAppIcon) {
            launchUrl = "https://app-links.example/product-c";
        } else if (view == fcAppIcon) {
            launchUrl = "https://app-links.example/product-d";
        }

        // Open the app's link
        if (!TextUtils.isEmpty(launchUrl)) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse(launchUrl));
                // NEW_TASK is needed because the view's context may not be an Activity, and
                // starting an activity from a non-Activity context requires this flag.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(launchIntent);
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }
    }
}
