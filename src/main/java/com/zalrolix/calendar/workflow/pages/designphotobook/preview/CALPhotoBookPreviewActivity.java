/*
 * Hosts one CALPhotoBookPreviewFragment in the fl_content container and picks its arguments from
 * the launching intent. When the is_purchased extra is true, the fragment gets a web preview built
 * from the book array of the preview_book JSON extra. Otherwise it gets a local preview keyed by
 * the uuid extra. A missing or empty uuid, or a preview_book that fails to parse, finishes the
 * activity instead. onCreate, onStart and onResume bracket their work with start and stop trace
 * calls, and onResume also reports a view event to CALTrackerHelper.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.fpie.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CALPhotoBookPreviewActivity extends CALActivity {
    /**
     * Does nothing: the activity holds nothing of its own to free here.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets the window pixel format before super.onCreate and setContentView attach any
        // content.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cal_activity_photo_book_preview);
        Intent intent = this.getIntent();
        // A null intent, or an is_purchased extra that is absent or false, takes the local branch;
        // only is_purchased true reaches the web branch below.
        if(intent == null || !intent.getBooleanExtra("is_purchased", false)) {
            // The uuid is the only thing that identifies the book for a local preview, so a null
            // or empty one cannot be previewed.
            if(intent == null || intent.getStringExtra("uuid") == null || intent.getStringExtra("uuid").isEmpty()) {
                ((FrameLayout) this.findViewById(R.id.fl_content)).setVisibility(View.GONE);
                ((TextView) this.findViewById(R.id.tv_empty_view)).setVisibility(View.VISIBLE);
                // The empty view is made visible just before finish(), so it shows only until the
                // activity closes.
                Log.e("CALPhotoBookPreviewActivity", " the WDPhotoBook uuid should not be null");
                this.finish();
                return;
            }
            else {
                // For a local preview the fragment gets the uuid, the soft-cover flag (false when
                // absent) and preview_source "local".
                Fragment fragment = new CALPhotoBookPreviewFragment();
                Bundle arguments = new Bundle();
                arguments.putString("uuid", intent.getStringExtra("uuid"));
                arguments.putBoolean("is_soft_cover", intent.getBooleanExtra("is_soft_cover", false));
                arguments.putString("preview_source", "local");
                fragment.setArguments(arguments);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                // replace() with no tag puts the fragment into fl_content and removes any fragment
                // already added to that container.
                transaction.replace(R.id.fl_content, fragment, null);
                transaction.commit();
            }
        }
        else {
            JSONObject previewBook = null;
            try {
                // A JSONException leaves previewBook null, and the check below turns that into
                // finish().
                previewBook = new JSONObject(intent.getStringExtra("preview_book"));
            }
            catch(JSONException e) {
                LoggerUtil.logException("exception:", e);
            }

            if(previewBook == null) {
                Log.e("CALPhotoBookPreviewActivity", "onCreate: preview_book == null");
                this.finish();
                return;
            }
            else {
                Bundle arguments = new Bundle();
                arguments.putString("preview_source", "web");
                // Only the book array is passed on, as a JSON string; other keys of preview_book
                // do not reach the fragment.
                arguments.putString("preview_book", previewBook.optJSONArray("book").toString());
                // page_count is forwarded only when positive. An absent extra reads as 0, so no
                // page_count key is put into the arguments, and a negative value is dropped the
                // same way.
                int pageCount = intent.getIntExtra("page_count", 0);
                if(pageCount > 0) {
                    arguments.putInt("page_count", pageCount);
                }

                arguments.putBoolean("is_purchased_book_square", intent.getBooleanExtra("is_purchased_book_square", false));
                Fragment fragment = new CALPhotoBookPreviewFragment();
                fragment.setArguments(arguments);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_content, fragment, null);
                transaction.commit();
            }
        }

        // The fullscreen flag follows the orientation at creation time: it is set in
        // landscape and cleared in portrait.
        if(DeviceUtil.isScreenLandscape(this)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The up arrow enabled here comes back to onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.setTitle(R.string.cal_TXT_TITLE_PREVIEWBOOK);
        this.stopOnCreateTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Both navigate_next and home close the preview, and the item is still passed to super,
        // whose result is returned.
        if(item.getItemId() == R.id.navigate_next) {
            Log.d("CALPhotoBookPreviewActivity", "on next clicked");
            this.finish();
        }
        else if(item.getItemId() == android.R.id.home) {
            Log.d("CALPhotoBookPreviewActivity", "on home clicked");
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        this.startOnResumeTrace();
        super.onResume();
        // Reports the screen view on every resume, not only after the first creation.
        CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-PhotoBookPreview");
        this.stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        this.startOnStartTrace();
        super.onStart();
        this.stopOnStartTrace();
    }
}
