/*
 * Shows a full-screen rewards welcome image with one button that either opens the rewards list or
 * closes the screen. onCreate reads the caller's origin from the "from" extra into whereFrom,
 * loads the image from the rewards welcome URL, and scales it with a matrix to fit the screen
 * width. It then sets up the button and stores a per-account flag that turns the welcome screen
 * off. When the button is clicked, the handler checks whereFrom: ORDER_SUMMARY and DEEP_LINK go on
 * to MyRewardsActivity, and every other value, including a missing extra, finishes this screen.
 * Each lifecycle method wraps its work in matching start and stop trace calls.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public class MyRewardsWelcomeActivity extends FBYActivity {
    public RewardsManager.WhereFrom whereFrom;
    /**
     * Holds this activity, set in onCreate, so the anonymous listeners can use it as their
     * Context; it stays null until onCreate runs.
     */
    public MyRewardsWelcomeActivity activity;

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        super.onCreate(bundle);
        setContentView(R.layout.fp_activity_holidaycard_fullscreen_image);
        this.activity = this;
        // Null when the extra is absent, and the click handler then takes the finish branch.
        this.whereFrom = (RewardsManager.WhereFrom) getIntent().getSerializableExtra("from");
        final ImageView imageView = (ImageView) findViewById(R.id.image_full_screen);
        // The image matrix set in the load callback is only applied while the scale type is
        // MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        MDResourceHelper.getInstance().loadImageFullSize(Price.getRewardsWelcomeUrl(), imageView, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public final void onImageLoaded(String imageUri, View view, Bitmap bitmap) {
                // MDResourceHelper reports a failed load with a null bitmap; the screen then keeps no image.
                if (bitmap == null) return;
                Matrix matrix = new Matrix();
                // The same factor on both axes keeps the aspect ratio: with a 1080-pixel screen
                // and a 540×960 bitmap the factor is 2.0, so the image is drawn 1080×1920.
                // Multiplying by 1.0f forces float division, which stops 1080/720 from truncating
                // to 1.
                matrix.postScale((DeviceUtil.getScreenWidth(MyRewardsWelcomeActivity.this.activity) * 1.0f) / bitmap.getWidth(), (DeviceUtil.getScreenWidth(MyRewardsWelcomeActivity.this.activity) * 1.0f) / bitmap.getWidth());
                ((ImageView) view).setImageMatrix(matrix);
            }
        });
        TextCapWordsButton textCapWordsButton = (TextCapWordsButton) findViewById(R.id.button_personalize);
        if (Localize.isFR()) {
            textCapWordsButton.setTextCapWords(false);
        }
        textCapWordsButton.setText(R.string.SEE_MY_REWARDS);
        ViewCompat.setBackgroundTintList(textCapWordsButton, ContextCompat.getColorStateList(this, R.color.btn_default_holo_reward_black_color));
        textCapWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (MyRewardsWelcomeActivity.this.whereFrom == RewardsManager.WhereFrom.ORDER_SUMMARY || MyRewardsWelcomeActivity.this.whereFrom == RewardsManager.WhereFrom.DEEP_LINK) {
                    Intent intent = new Intent(MyRewardsWelcomeActivity.this.activity, MyRewardsActivity.class);
                    intent.addCategory("android.intent.category.DEFAULT");
                    // Passes the origin on to the next screen unchanged.
                    intent.putExtra("from", MyRewardsWelcomeActivity.this.whereFrom);
                    MyRewardsWelcomeActivity.this.activity.startActivity(intent);
                    // Runs after startActivity so the new screen slides in from the right while
                    // this one uses no animation.
                    ActivityUtils.overrideTransitionOpen(MyRewardsWelcomeActivity.this.activity, R.anim.slide_in_right, R.anim.no_animation);
                } else {
                    MyRewardsWelcomeActivity.this.activity.finish();
                }
            }
        });
        // The decline link is hidden but still takes up its layout space.
        findViewById(R.id.txt_nothanks).setVisibility(View.INVISIBLE);
        // Do not show the rewards welcome screen again for this account
        PersistData.instance().putBoolean(Account.getEmail() + "#$#enableShowRewardsScreen0", false);
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Placed in onResume so the status bar is hidden again each time the screen comes back to
        // the foreground.
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
