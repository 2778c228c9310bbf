/*
 * Hosts the holiday card photo editor for one template. onCreate reads the template ID from the
 * intent, looks up its cart item, records that item's photo item, edit info and face data, then
 * shows the editor fragment. Photo changes arrive through onPhotoChanged and set
 * hasUnsavedChanges. Back or Up then either returns at once or shows a dialog whose Save and Don't
 * Save buttons post their finishing work to the shared handler. Save stores the normalized edit
 * from the fragment's view, and Don't Save writes the recorded values back.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.views.ImageTouchView;

public class MDHoliayCardEditorActivity extends MDActivity implements CardView.IPhotoChangedListener {
    /**
     * The cart item and the three values read from it in onCreate; the discard path writes those
     * three back to the item.
     */
    public WDFaceResult faceResult;
    public MDHolidayCardCart.CardItem cardItem;
    public MDHolidayCardCart.PhotoItem photoItem;
    public PhotoEditHelperBase.ImageMeta editInfo;
    /**
     * Built on first need and reused for every later back press.
     */
    public AlertDialog unsavedDialog;

    @Override
    public void release() {
    }

    public interface HolidayCardEditorUpdate { }

    /**
     * Set by onPhotoChanged and cleared by saveEditInfo; it decides whether back asks before
     * leaving.
     */
    public boolean hasUnsavedChanges = false;
    public String templateId;
    /**
     * The dialog handlers post their finishing work here and skip posting while it is null.
     */
    public Handler handler;
    public ImageTouchView imageTouchView;

    public MDHolidayCardEditorFragment editorFragment;

    public MDHoliayCardEditorActivity() {
        new DisplayMetrics();
        this.faceResult = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
       super.onCreate(bundle);
        setContentView(R.layout.md_activity_holiday_editor);
        setmToolbar(R.id.holidaycardbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        ImageView imageView = (ImageView) findViewById(R.id.welcome_action_bar_branding);
        if (imageView != null) {
            if (Localize.isUK()) {
                imageView.setImageResource(R.drawable.drawer_pa_hc_uk);
            } else {
                imageView.setImageResource(R.drawable.drawer_pa_hc);
            }
            if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() == MD_UPSELL_TYPE.STATIONERY) {
                // The branding image is hidden for the STATIONERY upsell type.
                imageView.setVisibility(View.GONE);
            }
        }
        Bundle extras = getIntent().getExtras();
        // Without the extra, templateId stays null, and the cart lookup is called with that null.
        if (extras != null && extras.containsKey("templateID")) {
            this.templateId = extras.getString("templateID");
        }
        cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId);
        if (this.cardItem != null) {
            this.photoItem = this.cardItem.getPhotoItem();
            this.editInfo = this.cardItem.getEditInfo();
            // The eye center coordinates are narrowed to float for PointF.
            this.faceResult = new WDFaceResult(this.cardItem.getTotalFace(),
                    this.cardItem.getFaces(),
                    new PointF((float) this.cardItem.getEyeCenterX(), (float) this.cardItem.getEyeCenterY()));
        }
        // The no-argument Handler binds to the thread running onCreate, so posted work runs on the
        // main thread.
        handler = new Handler();
        MDHolidayCardEditorFragment holidayCardEditFragment = new MDHolidayCardEditorFragment();
        this.editorFragment = holidayCardEditFragment;
        holidayCardEditFragment.templateId = this.templateId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment was just created, so isAdded() is false and the replace branch with fade
        // animations is taken.
        if (holidayCardEditFragment.isAdded()) {
            transaction.show(holidayCardEditFragment);
        } else {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.layout_fragment, holidayCardEditFragment, (String) null);
        }
        try {
            // The commit goes through even after state is saved; any IllegalStateException is
            // logged and creation continues.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LoggerUtil.logException("exception:", e);
        }
        stopOnCreateTrace();
    }

    @Override
    public void onPhotoChanged() {
        this.hasUnsavedChanges = true;
    }

    /**
     * Resolves the cart item and the fragment's ImageTouchView lazily. It stores the mask helper's
     * normalized image meta as the item's edit info only when the item, the view and the helper
     * all exist. It clears the flag even when nothing was stored.
     */
    public final void saveEditInfo() {
        if (this.cardItem == null) {
            this.cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId);
        }
        if (this.imageTouchView == null) {
            this.imageTouchView = this.editorFragment.imageTouchView;
        }
        if (!(this.cardItem == null || this.imageTouchView == null || this.imageTouchView.getMaskHelper() == null)) {
            this.cardItem.setEditInfo(this.imageTouchView.getMaskHelper().toNormalizedImageMeta());
        }
        this.hasUnsavedChanges = false;
    }

    @Override
    public void onBackPressedV2() {
        // Created on every call but used only if the Save button is pressed.
        Runnable finishAction = new MDHoliayCardEditorActivity$1(this);
        if (this.hasUnsavedChanges) {
            if (this.unsavedDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.DLG_TXT_HC_NOT_SAVE);
                builder.setTitle(R.string.DLG_TITLE_UNSAVED_CHANGES);
                builder.setNegativeButton(R.string.strDonotSave, new MDHoliayCardEditorActivity$3(this))
                        .setPositiveButton(R.string.TXT_SAVE, new MDHoliayCardEditorActivity$2(this, finishAction));
                this.unsavedDialog = builder.create();
            }
            // Showing only when not already visible keeps repeated back presses from reopening the
            // dialog.
            if (!this.unsavedDialog.isShowing()) {
                this.unsavedDialog.show();
                return;
            }
            return;
        }

        // Same result as the Save path: result code 1 with the fragment's editingDone as
        // isPhotoReplaced.
        Intent intent = new Intent();
        intent.putExtra("isPhotoReplaced", this.editorFragment.editingDone);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This item runs the back handling, and the superclass still receives the item afterwards.
        if (menuItem.getItemId() == 16908332) {
            onBackPressedV2();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        // The trace calls bracket the superclass call, so its work falls inside the measured span.
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (this.unsavedDialog != null && this.unsavedDialog.isShowing()) {
            this.unsavedDialog.dismiss();
        }
        super.onDestroy();
    }
}
