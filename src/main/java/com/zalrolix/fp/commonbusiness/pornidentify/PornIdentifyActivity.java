/*
 * Screen listing the photos flagged by the identification tasks, plus one print-size item when
 * PornIdentifyManager.resultPhotos is non-empty, so the user can tick which to remove. onCreate
 * collects the guids of PornIdentifyManager.taskPhotos. With no guids, it shows the size item at
 * once or continues straight away; otherwise it shows a loading dialog and watches the tasks
 * through TaskResultObserver, which fills pornPhotos and selectedPhotos and rebuilds the adapter.
 * Checkbox changes in the adapter edit selectedPhotos and printSizeSelected, and the Save button
 * calls continueWithSelection to hand the choice to PornIdentifyManager.listener.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.workflow.pages.tellafriend.DialogDismissListener;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fp.commonbusiness.OverlayDialog;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.taskmanager.TaskInfo;
import com.zalrolix.taskmanager.TaskManager;
import com.zalrolix.taskmanager.TaskQuery;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComposeHelpersKt;

public class PornIdentifyActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public OverlayDialog learnMoreDialog;
    /**
     * Flagged photos. TaskResultObserver clears and refills this same list, and it is the list
     * each adapter is built on.
     */
    public final ArrayList pornPhotos = new ArrayList(); // 违规图片

    /**
     * Photos ticked for removal, kept unique by guid by the checkbox handler and passed to the
     * listener in continueWithSelection.
     */
    public final ArrayList selectedPhotos = new ArrayList(); // 选中的图片

    /**
     * State of the print-size checkbox. It starts true whenever size photos are present, so the
     * size item begins ticked.
     */
    public boolean printSizeSelected;// 尺寸被选中

    /**
     * Built lazily in onCreate and dismissed either by TaskResultObserver once every task has
     * stopped running or by release.
     */
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_porn_identify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.home_subtitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_porn_identify);

        TextView textView = (TextView) findViewById(R.id.text_learn_more);
        String text1 = getString(R.string.str_hint_porn);
        String text2 = getString(R.string.learn_more);
        // Both spans cover only the last text2.length() characters, which assumes the builder ends
        // with text2. For example, a 30-character builder with a 10-character learn_more string
        // gets spans on indexes 20 to 30.
        StringBuilder stringBuilder = ComposeHelpersKt.newStringBuilderPair(text1, text2);
        SpannableString spannableString = new SpannableString(stringBuilder);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AmplitudeEventHelper.prisonRestrictionsRulesLearnMoreTapped();
                // A new OverlayDialog is built on every tap. Its getServerUrl returns the
                // listener's getDialogMessage, read when the dialog asks for it.
                learnMoreDialog = new OverlayDialog(PornIdentifyActivity.this, 0) {
                    @NonNull
                    @Override
                    public String getServerUrl() {
                        return PornIdentifyManager.listener.getDialogMessage();
                    }
                };
                learnMoreDialog.setCancelable(true);
                learnMoreDialog.show();
                learnMoreDialog.setOnDismissListener(new DialogDismissListener(2));
            }
        }, stringBuilder.length() - text2.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.jallator_blue)), stringBuilder.length() - text2.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        recyclerView = findViewById(R.id.listView_porn);
        Button button = (Button) findViewById(R.id.btn_save);
        button.setOnClickListener(new SaveClickListener(this));

        // These guids are used as task ids in the query below, so it only finds tasks that were
        // registered under their photo's guid.
        List<String> guidList = new ArrayList<>();
        for (PornIdentifyPhoto pornIdentifyPhoto : (ArrayList<PornIdentifyPhoto>) PornIdentifyManager.taskPhotos) {
            guidList.add(pornIdentifyPhoto.guid);
            Log.i("PornIdentifyActivity", "IdentifyPhoto guid = " + pornIdentifyPhoto.guid);
        }

        // There are no tasks to wait for. With size photos, the list shows only a header and the
        // size item (pornPhotos is still empty), ticked in advance. Without size photos,
        // continueWithSelection finds nothing flagged and finishes the activity.
        if (guidList.isEmpty()) {
            // No photos need identification
            Log.i("PornIdentifyActivity", "pornIdentifyPhotoList size = 0 ");
            if (PornIdentifyManager.resultPhotos.size() > 0) {
                printSizeSelected = true;
                recyclerView.setAdapter(new PronIdentifyAdapter(pornPhotos));
            } else {
                continueWithSelection();
            }
        } else {
            TaskQuery taskQuery = TaskQuery.Builder.Companion.withTaskIds(guidList).build();
            // The dialog is only shown while the activity is alive, because showing a dialog for a
            // destroyed activity fails.
            if (!this.isDestroyed()) {
                if (loadingDialog == null) {
                    this.loadingDialog = new Dialog(this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(R.layout.dialog_loading);
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
            LiveData<List<TaskInfo>> liveData = TaskManager.getInstance(this).observeTasks(taskQuery);
            // The observer is given the LiveData so it can remove itself once every task is done.
            liveData.observe(this, new TaskResultObserver(this, liveData));
        }

        AmplitudeEventHelper.prisonRestrictionsScreenDisplayed();
        stopOnCreateTrace();
    }

    @Override
    public void onStart() {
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

    /**
     * Dismisses the loading dialog if it is still up, so it is not left showing when the activity
     * releases.
     */
    @Override
    public void release() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedV2();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressedV2() {
        super.onBackPressedV2();
    }

    /**
     * Rows are laid out as follows. With size photos and flagged photos: 0 size header, 1 size
     * item, 2 flagged header, then flagged photos from position 3. With size photos only: a header
     * and the size item. Without size photos: a header, then flagged photos from position 1.
     */
    public class PronIdentifyAdapter extends RecyclerView.Adapter<PronIdentifyAdapter.PronIdentifyHolder> {
        public final List photos;

        public PronIdentifyAdapter(ArrayList photos) {
            this.photos = photos;
        }

        @NonNull
        @Override
        public PronIdentifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Uses the check layout for photo rows and the head layout for header rows, as decided
            // by getItemViewType.
            if (viewType == PronIdentifyHolder.DEFAULT_TYPE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_porn_identify_check, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_porn_identify_head, parent, false);
            }
            PronIdentifyHolder holder = new PronIdentifyHolder(view, viewType);
            return holder;
        }


        @Override
        public void onBindViewHolder(@NonNull PronIdentifyHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == PronIdentifyHolder.HEAD_TYPE) {
                // Position 0 is the size header when size photos exist; in every other case a
                // header shows the flagged-photo title.
                if (position == 0) {
                    if (PornIdentifyManager.resultPhotos.size() > 0) {
                        holder.headerText.setText(R.string.item_size_head);
                    } else {
                        holder.headerText.setText(R.string.item_porn_head);
                    }
                } else {
                    holder.headerText.setText(R.string.item_porn_head);
                }
            } else if (viewType == PronIdentifyHolder.DEFAULT_TYPE) {
                PornIdentifyPhoto photo;
                // Position 1 is the size item, which shows the first size photo. Its tag is the
                // Integer position, which onCheckedChanged treats as the print-size box. The tag
                // is set before setChecked because setChecked can fire the listener on a recycled
                // holder, and the listener routes the change by tag.
                if (PornIdentifyManager.resultPhotos.size() > 0 && position == 1) {
                    photo = (PornIdentifyPhoto) PornIdentifyManager.resultPhotos.get(0);
                    holder.hintText.setText(R.string.item_size_hint);
                    holder.checkBox.setTag(position);
                    holder.checkBox.setChecked(printSizeSelected);
                } else {
                    // Returns early so the photos.get calls below never run against an empty list.
                    if (photos.size() == 0) {
                        return;
                    }
                    if (PornIdentifyManager.resultPhotos.size() > 0) {
                        // The offset skips the three leading rows. For example, with two flagged
                        // photos the item count is 5, and positions 3 and 4 map to photos 0 and 1.
                        photo = (PornIdentifyPhoto) photos.get(position - 3);
                    } else {
                        photo = (PornIdentifyPhoto) photos.get(position - 1);
                    }
                    holder.hintText.setText(R.string.item_porn_hint);
                    holder.checkBox.setTag(photo);
                    // Checked when a selected photo has the same guid
                    String guid = photo.guid;
                    // The box is ticked if any selected photo has the same guid, so matching does
                    // not depend on object identity. Re-checking here only fires a listener that
                    // agrees with selectedPhotos, so it adds nothing twice.
                    holder.checkBox.setChecked(selectedPhotos.stream().anyMatch(t -> ((PornIdentifyPhoto) t).guid.equals(guid)));
                }
                // Load thumbnail
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String url = photo.filePath;
                FPImageLoader.getInstance().displayImage(holder.thumbnail, url);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 2 only becomes a header when size photos exist. When there are no flagged
            // photos the count is 2, so position 2 is never bound.
            if (position == 0 || (PornIdentifyManager.resultPhotos.size() > 0 && position == 2)) {
                return PronIdentifyHolder.HEAD_TYPE;
            } else {
                return PronIdentifyHolder.DEFAULT_TYPE;
            }
        }

        @Override
        public int getItemCount() {
            // For example, 2 flagged photos plus size photos give 2 + 3 = 5 rows. With no flagged
            // photos, size photos give 2 rows; with neither, only the header row is shown.
            if (PornIdentifyManager.resultPhotos.size() > 0 && photos.size() > 0) {
                return photos.size() + 2 + 1;
            } else {
                return photos.size() + (PornIdentifyManager.resultPhotos.size() > 0 ? 1 : 0) + 1;
            }
        }


        public class PronIdentifyHolder extends RecyclerView.ViewHolder implements
                CompoundButton.OnCheckedChangeListener {
            public static final int DEFAULT_TYPE = 1;
            public static final int HEAD_TYPE = 2;
            public TextView headerText;
            public ImageView thumbnail;
            public CheckBox checkBox;
            public TextView hintText;

            /**
             * Header holders only look up headerText, so the other view fields stay null. The
             * checkbox listener is registered once per holder and reads the tag when each change
             * happens.
             */
            public PronIdentifyHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                if (viewType == HEAD_TYPE) {
                    headerText = itemView.findViewById(R.id.textView);
                    return;
                } else {
                    thumbnail = itemView.findViewById(R.id.iv_thumbnail);
                    checkBox = itemView.findViewById(R.id.checkBox);
                    hintText = itemView.findViewById(R.id.tv_hint);
                    checkBox.setOnCheckedChangeListener(this);
                }
            }

            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                // An Integer tag marks the print-size item; a PornIdentifyPhoto tag marks a
                // flagged photo.
                if (buttonView.getTag() instanceof Integer) {
                    printSizeSelected = isChecked;
                } else if (buttonView.getTag() instanceof PornIdentifyPhoto) {
                    PornIdentifyPhoto photo = (PornIdentifyPhoto) buttonView.getTag();
                    if (!isChecked) {
                        // Unticking removes every selected entry with this guid.
                        selectedPhotos.removeIf(new PhotoGuidPredicate(photo));

                    } else {
                        // Ticking adds the photo only if no entry has its guid yet, which keeps
                        // selectedPhotos unique by guid.
                        if (selectedPhotos.stream().noneMatch(t -> ((PornIdentifyPhoto) t).guid.equals(photo.guid))) {
                            selectedPhotos.add(photo);
                        }

                    }
                }
            }

        }
    }

    /**
     * Reports the current choice to the listener and logs analytics; it runs from the Save button,
     * from onCreate when there is nothing to show, and from TaskResultObserver when nothing is
     * flagged.
     */
    public void continueWithSelection() {
        boolean showAlert = false;
        if (pornPhotos.size() > 0) {
            // The alert is needed only when some flagged photo is left unticked. For example, 3
            // flagged and 2 selected give true; with no flagged photos it stays false.
            showAlert = selectedPhotos.size() < pornPhotos.size();
        }
        if (PornIdentifyManager.listener != null) {
            PornIdentifyManager.listener.onSelectionChanged(this, selectedPhotos, showAlert, printSizeSelected); // onSelectionChanged callback
        }

        // This runs after the listener callback, and it finishes only when nothing was flagged and
        // there are no size photos.
        if (pornPhotos.size() == 0 && PornIdentifyManager.resultPhotos.size() == 0) {
            finish();
        }

        if (selectedPhotos.size() > 0) {
            AmplitudeEventHelper.prisonRestrictionsProhibitedContentRemoved();
            TrackRepository.trackEventWithCallback("remove_image", null);
        }

        // remove_size_image is only sent when the size box is ticked and size photos actually
        // exist.
        if (printSizeSelected) {
            AmplitudeEventHelper.prisonRestrictionsProhibitedPrintSizeRemoved();
            if (PornIdentifyManager.resultPhotos.size() > 0) {
                TrackRepository.trackEventWithCallback("remove_size_image", null);
            }
        }

        // The flag is true when every flagged photo was ticked, including the case of 0 flagged
        // and 0 selected.
        AmplitudeEventHelper.prisonRestrictionsClickedRestrictedContinue(selectedPhotos.size() == pornPhotos.size());
    }

}
