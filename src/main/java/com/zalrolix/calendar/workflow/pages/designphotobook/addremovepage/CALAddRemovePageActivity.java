/*
 * Hosts a page-arranging fragment for either adding or deleting photo book pages, chosen by the
 * "mode" intent extra: 1 means add, and any other value means delete. onCreate reads the extras,
 * sets the screen title, gives the fragment the mode and a first visible index, and attaches it.
 * When hasUnsavedChanges is set, a back press shows a save-or-discard prompt. Discarding puts the
 * fragment's pendingBackupBook back into CALPhotoBookManager. onResume sends a view event whose
 * name depends on the mode.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;
import com.zalrolix.fpie.R;

public class CALAddRemovePageActivity extends CALActivity {


    /**
     * Created in onCreate; the back handler checks whether it is still added and reads its
     * pendingBackupBook.
     */
    public CALArrangePageFragment pageFragment;
    /**
     * Only read in this class; when it is true and the fragment is added, back shows the
     * unsaved-changes prompt instead of leaving.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * A value of 1 selects add-page behaviour for the title, the fragment and tracking; any other
     * value selects delete.
     */
    public int mode = 1;
    public int startIndex = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cal_wd_activity_arrangepage);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        mode = intent.getIntExtra("mode", 1);
        // Defaults to -1 when the extra is absent, not to the field's initial 0, and is passed on
        // unchanged as the fragment's first visible index.
        startIndex = intent.getIntExtra("startindex", -1);

        if (mode == 1) {
            setTitle(Localize.getString(R.string.cal_TXT_MENU_ADDPAGE));
        } else {
            setTitle(Localize.getString(R.string.cal_TXT_MENU_DELETEPAGE));
        }

        pageFragment = new CALArrangePageFragment();
        // Mode and index are set before the transaction is committed, so the fragment has them
        // before its own lifecycle starts.
        pageFragment.launchMode = mode;

        UpsellInlineHelper.p(startIndex, "setInitListIndex index = ", "CALArrangePageFragment");
        pageFragment.firstVisibleIndex = startIndex;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Attaches the fragment to the container view of the layout set above; commit schedules
        // the transaction rather than running it at once.
        ft.add(com.appsflyer.R.id.container, pageFragment);
        ft.commit();

        // In landscape only, the window goes full screen and hides the status bar.
        if (DeviceUtil.isScreenLandscape(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onBackPressedV2() {
        // The prompt appears only when there are changes and the fragment is still attached;
        // otherwise default back handling runs.
        if (hasUnsavedChanges && pageFragment != null && pageFragment.isAdded() ) {
            if (hasUnsavedChanges) {
                AlertDialog ad2 = new AlertDialog.Builder(this).create();
                ad2.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES));
                ad2.setMessage(Localize.getString(R.string.cal_TXT_UNDO_EDITPAGE_MESSAGE));
                ad2.setButton(DialogInterface.BUTTON_POSITIVE, Localize.getString(R.string.cal_BTN_SAVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Save returns RESULT_OK to the caller and closes, leaving the edited book
                        // as the current book.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                ad2.setButton(DialogInterface.BUTTON_NEGATIVE, Localize.getString(R.string.cal_BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Discard makes the fragment's pendingBackupBook the current book again
                        // and refreshes its pages before finishing.
                        if (pageFragment != null && pageFragment.pendingBackupBook != null) {
                            CALPhotoBookManager.getInstance().setCurrentBook(pageFragment.pendingBackupBook);
                            CALPhotoBookManager.getInstance().currentBook.refreshPages();
                        }
                        arg0.cancel();
                        finish();
                    }
                });
                ad2.show();
                // Cleared as soon as the prompt is shown, so once the prompt is dismissed the next
                // back press goes straight to default handling.
                hasUnsavedChanges = false;
            }
        } else {
            super.onBackPressedV2();
        }
    }

    @Override
    public final void release() {

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; no layout or state changes here.
        if (newConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("CALAddRemovePageActivity","onConfigurationChanged--->Landscape!");
        }else{
            Log.d("CALAddRemovePageActivity", "onConfigurationChanged--->portrait!");
        }
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // The tracked screen name follows the same mode rule as the title.
        if (mode == 1) {
            CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-AddPage");
        } else {
            CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-DeletePage");
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
