/*
 * Collects a support request (name, email, description, a topic with its priority, and up to five
 * image attachments) and sends it through JallaTorAPI.createFeedback. Callers start it with
 * showFeedbackQuestionActivity, which packs LiveChatParams into the intent. handleIntent unpacks
 * them on create and on every new intent, rebuilds the layout, and seeds priority, subject, tag
 * and sstracker. Attachments pass from the camera tip click through permission checks,
 * openImagePicker and onActivityResult, which adds each picked path to the shared attachments list
 * and a matching row to attachContainer. The Next menu item checks the form, turns attachments
 * into keyed entries and shows a progress dialog until a callback dismisses it.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.account.ErrorDialogFragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackQuestionActivity
extends FBYActivity
implements ErrorDialogFragment.ErrorDialogListener {
    /**
     * Built once in the static block and passed to PermissionUtil for both checks and requests;
     * storageAndCameraPermission lists storage first, then camera.
     */
    public static final String[] cameraPermission;
    public static final String[] storageAndCameraPermission;
    public static final String[] storagePermission;
    public String sstracker = "";
    public LinearLayout attachContainer;
    /**
     * Each entry is either a content URI string or a plain file path. onActivityResult adds
     * entries and a row's delete button removes them. The same string is never added twice, and
     * the list index is reused in the upload keys on submit.
     */
    public final ArrayList<String> attachments;
    /**
     * Filled by openImagePicker the first time it is empty, then reused for every pending image
     * path.
     */
    public String cacheDir;
    /**
     * Target file for a bitmap returned in the picker's extras; set before each chooser launch so
     * onActivityResult has a place to write it.
     */
    public String pendingImagePath;
    /**
     * Sent with the request. Self-service launches set it from the launch parameters; other
     * launches clear it and fill it only when the user picks a real spinner entry. While it is
     * empty, submission is refused.
     */
    public String priority = "";
    /**
     * Created on submit if absent, and nulled by either callback after it is dismissed, so a
     * submit after a finished request builds a new dialog.
     */
    public ProgressDialog progressDialog = null;
    public FeedbackEmailParams selfserviceParams;
    /**
     * Text of the spinner's placeholder entry; onItemSelected compares against it so picking the
     * placeholder changes nothing.
     */
    public String selectHint;
    public String subject = "";
    public String tag = "";

    static {
        // The storage permission string fills the first slot, so the combined array and
        // storagePermission share the same value in the same position.
        String[] storageAndCamera = new String[2];
        String[] storage = new String[]{PermissionUtil.STORAGE_PERMISSION};
        storageAndCamera[0] = storage[0];
        storageAndCamera[1] = "android.permission.CAMERA";
        storagePermission = storage;
        cameraPermission = new String[]{"android.permission.CAMERA"};
        storageAndCameraPermission = storageAndCamera;
    }

    public FeedbackQuestionActivity() {
        this.attachments = new ArrayList<>();
    }

    /**
     * Wraps the parameters in a nested bundle under "chatParamsBundle" and "liveChatParams".
     * handleIntent reads exactly these keys, so both sides must change together. The fade-in
     * transition is applied after startActivity.
     */
    public static void showFeedbackQuestionActivity(Activity activity, LiveChatParams liveChatParams) {
        Intent intent = new Intent(activity, FeedbackQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveChatParams", liveChatParams);
        intent.putExtra("chatParamsBundle", bundle);
        activity.startActivity(intent);
        ActivityUtils.overrideTransitionOpen(activity, R.anim.fade_in, R.anim.no_animation);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * Once five attachments exist, shows the max-count dialog instead of opening. Otherwise it
     * launches a gallery chooser with request code 0, which onActivityResult matches. Without
     * storage permission the chooser is not started. Any exception is logged and swallowed.
     */
    public final void openImagePicker() {
        try {
            ArrayList<String> attachments = this.attachments;
            if (attachments != null && attachments.size() >= 5) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE);
                builder.setMessage(this.getResources().getString(R.string.CONTACT_US_ATTACHMENT_MAX_COUNT));
                builder.setPositiveButton(R.string.TXT_OK, null);
                builder.show();
                return;
            }
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // LOCAL_ONLY asks pickers to return only images already on the device.
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            if (TextUtils.isEmpty(this.cacheDir)) {
                this.cacheDir = FileUtil.getCacheDir(this).getPath();
            }
            // Naming by the current millisecond gives each pick its own file, cacheDir + "/" +
            // millis + ".jpg".
            this.pendingImagePath = this.cacheDir + File.separator + System.currentTimeMillis() + ".jpg";
            if (PermissionUtil.getInstance().hasPermissions(this, storagePermission)) {
                this.startActivityForResult(Intent.createChooser(intent, Localize.getString(R.string.CONTACT_US_SELECT_PHOTO_TITLE)), 0);
            }
        }
        catch (Exception exception) {
            MyLog.error(exception.getLocalizedMessage());
        }
    }

    @Override
    public final void onErrorDismissed(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != -1 || requestCode != 0) return;
        String path;
        String fileName;
        if (intent != null) {
            if (intent.getData() != null) {
                Uri data = intent.getData();
                path = data.toString();
                if (TextUtils.isEmpty(path)) return;
                String realPath = this.getRealPath(data);
                if (TextUtils.isEmpty(realPath)) return;
                fileName = new File(realPath).getName();
            } else if (intent.getExtras() != null) {
                ImageUtil.convertBitmapToJpgFile((Bitmap)intent.getExtras().get("data"), this.pendingImagePath);
                path = this.pendingImagePath;
                if (TextUtils.isEmpty(path)) return;
                fileName = new File(path).getName();
            } else {
                fileName = "";
                path = "";
            }
        } else {
            fileName = "";
            path = "";
        }
        // Picking the same item again yields the same string, so this check keeps one row per
        // file.
        if (this.attachments.contains(path)) {
            return;
        }
        this.attachments.add(path);
        // Sums sizes over every attachment, including the new one. Content URIs are resolved to a
        // file through getRealPath, and plain paths are measured directly. File.length gives 0 for
        // a file that is not there.
        long totalSize = 0L;
        for (String attachment : this.attachments) {
            long size = FileUtil.isContentPath(attachment) ? new File(this.getRealPath(Uri.parse(attachment))).length() : new File(attachment).length();
            totalSize += size;
        }
        // At most 5 attachments and 14 MB in total
        if (this.attachments.size() > 5 || totalSize > 14680064L) {
            String countMessage = "";
            if (this.attachments.size() > 5) {
                countMessage = this.getResources().getString(R.string.CONTACT_US_ATTACHMENT_MAX_COUNT);
            }
            // When both limits are exceeded, the size message replaces the count message. For
            // example, six files totalling 20 MB show only the size text. The new path is then
            // removed, so the list returns to its earlier state within limits.
            String message = countMessage;
            if (totalSize > 14680064L) {
                message = this.getResources().getString(R.string.CONTACT_US_ATTACHMENT_REACH_MESSAGE);
            }
            this.attachments.remove(path);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.TXT_OK, null);
            builder.show();
            return;
        }
        // Each accepted attachment gets one inflated row. Its delete icon carries the path as its
        // tag, so the click handler removes that same string from attachments.
        final View attachView = View.inflate(this, R.layout.feedback_email_attach, null);
        TextView textView = (TextView)attachView.findViewById(R.id.feedback_attach_name);
        ImageView imageView = (ImageView)attachView.findViewById(R.id.attach_delete);
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The tag is read at click time, so the tag set after this listener is already in
                // place by the first click.
                if (FeedbackQuestionActivity.this.attachContainer != null) {
                    FeedbackQuestionActivity.this.attachContainer.removeView(attachView);
                    if (view.getTag() != null) {
                        FeedbackQuestionActivity.this.attachments.remove(view.getTag().toString());
                    }
                }
            }
        });
        // Shown names always start with "IMG_": "123.jpg" displays as "IMG_123.jpg", while a name
        // already starting with "IMG_" is unchanged.
        String displayName = fileName;
        if (!fileName.startsWith("IMG_")) {
            displayName = "IMG_" + fileName;
        }
        this.attachContainer.addView(attachView);
        textView.setText(displayName);
        imageView.setTag(path);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // handleIntent runs after super.onCreate so the base class is set up before setContentView
        // and view lookups; the trace calls bracket the whole startup.
        this.startOnCreateTrace(bundle);
        super.onCreate(bundle);
        this.handleIntent(this.getIntent());
        this.stopOnCreateTrace();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        CommonOperationManager.CommonMenuCreation(menu, R.string.COPY_ORDER_COMMAND, -1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the Up arrow enabled in handleIntent; it hides the
        // keyboard and goes back. Next checks, in this order: name and priority, then description,
        // then email. It shows one error dialog for the first failure. Every path returns true,
        // marking the item handled.
        if (menuItem.getItemId() == 16908332) {
            this.hideKeyboard();
            this.onBackPressedV2();
        } else if (menuItem.getItemId() == R.id.navigate_next) {
            this.hideKeyboard();
            this.hideKeyboard();
            String name = ((EditText)this.findViewById(R.id.feedbackquesion_name)).getEditableText().toString();
            String email = ((EditText)this.findViewById(R.id.feedbackquestion_email)).getEditableText().toString().trim();
            String helpInfo = ((EditText)this.findViewById(R.id.feedbackquestion_help_info)).getEditableText().toString();
            if (name == null || name.trim().isEmpty() || TextUtils.isEmpty(this.priority)) {
                ErrorDialogFragment.newInstance(this.getResources().getString(R.string.DLG_TITLE_UNABLE_SIGN_UP), this.getResources().getString(R.string.DLG_TEXT_REQUIRED_FIELDS)).show(this.getSupportFragmentManager(), "ErrorDialogFragment");
            } else {
                if (helpInfo == null || helpInfo.trim().isEmpty()) {
                    ErrorDialogFragment.newInstance(this.getResources().getString(R.string.DLG_TITLE_UNABLE_SIGN_UP), this.getResources().getString(R.string.DLG_TEXT_REQUIRED_FIELDS_HELP)).show(this.getSupportFragmentManager(), "ErrorDialogFragment");
                    return true;
                }
                // With a PL locale, the PL email pattern is passed; otherwise null is passed as
                // the pattern. On failure, focus moves to the email field.
                if (!EMailUtil.isValidEmailPattern(email, Localize.isPL() ? EMailUtil.PL_EMAIL_PATTERN : null)) {
                    ErrorDialogFragment.newInstance(this.getResources().getString(R.string.DLG_TITLE_UNABLE_SIGN_UP), this.getResources().getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)).show(this.getSupportFragmentManager(), "ErrorDialogFragment");
                    this.findViewById(R.id.feedbackquestion_email).requestFocus();
                } else {
                    // Reuses an existing dialog, else creates one.
                    if (this.progressDialog == null) {
                        this.progressDialog = new ProgressDialog(this);
                    }
                    this.progressDialog.setTitle(R.string.TXT_FEEDBACKQUESTION_SUBMIT);
                    this.progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                    this.progressDialog.show();
                    String lastOrderNo = Account.getLastOrderNo();
                    String osInfo = DeviceUtil.getReadableOsInfo();
                    // Only attachments whose file still exists are sent. Keys combine the list
                    // index and file name: a second attachment "/cache/123.jpg" becomes
                    // "feedback_att_1_123.jpg". Skipped entries leave gaps in the index. Values
                    // stay as the original URI string or path, not the resolved path.
                    HashMap<String, String> attachmentMap = new HashMap<>();
                    for (int i = 0; i < this.attachments.size(); ++i) {
                        File file;
                        String attachment = this.attachments.get(i);
                        if (TextUtils.isEmpty(attachment)) continue;
                        if (FileUtil.isContentPath(attachment)) {
                            Uri uri = Uri.parse(attachment);
                            String realPath = FileUtil.getRealPathFromURI(AppInfo.getApplication(), uri);
                            file = new File(realPath);
                        } else {
                            file = new File(attachment);
                        }
                        if (!file.exists()) continue;
                        String key = new StringBuilder().append("feedback_att_").append(i).append("_").append(file.getName()).toString();
                        attachmentMap.put(key, attachment);
                    }
                    JallaTorAPI jallaTorAPI = JallaTorAPI.getsInstance();
                    // Fields are copied into locals before the callback is built, so the request
                    // carries the values present at submit time.
                    String subject = this.subject;
                    String priority = this.priority;
                    String currentOrderId = this.selfserviceParams.getCurrentOrderId();
                    String tag = this.tag;
                    String sstracker = this.sstracker;
                    JallaTorAPI.APICallBack callBack = new JallaTorAPI.APICallBack(){

                        @Override
                        public void handleError(JSONObject errorData) {
                            // Returns early if the activity is finishing, then dismisses and nulls
                            // the progress dialog. An error dialog appears only when the error has
                            // a non-empty message; the title may be empty.
                            if (FeedbackQuestionActivity.this.isFinishing()) {
                                return;
                            }
                            if (FeedbackQuestionActivity.this.progressDialog != null && FeedbackQuestionActivity.this.progressDialog.isShowing()) {
                                FeedbackQuestionActivity.this.progressDialog.dismiss();
                                FeedbackQuestionActivity.this.progressDialog = null;
                            }
                            String title = errorData.optString("title");
                            String message = errorData.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ErrorDialogFragment.newInstance(title, message).showDialog(FeedbackQuestionActivity.this.getSupportFragmentManager(), "ErrorDialogFragment");
                            }
                        }

                        @Override
                        public void handleSuccess(JSONObject jsonResult) {
                            // Follows the same finishing check and dialog cleanup as handleError.
                            // Falls back to built-in title and message strings when the response
                            // is null or lacks them.
                            if (FeedbackQuestionActivity.this.isFinishing()) {
                                return;
                            }
                            String message = null;
                            if (FeedbackQuestionActivity.this.progressDialog != null && FeedbackQuestionActivity.this.progressDialog.isShowing()) {
                                FeedbackQuestionActivity.this.progressDialog.dismiss();
                                FeedbackQuestionActivity.this.progressDialog = null;
                            }
                            String title = null;
                            if (jsonResult != null) {
                                title = jsonResult.optString("title");
                            }
                            if (jsonResult != null) {
                                message = jsonResult.optString("message");
                            }
                            new AlertDialog.Builder(FeedbackQuestionActivity.this).setTitle(TextUtils.isEmpty(title) ? FeedbackQuestionActivity.this.getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_SUSSEEDED_INFO_TITLE) : title).setMessage(TextUtils.isEmpty(message) ? FeedbackQuestionActivity.this.getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_SUSSEEDED_INFO2) : message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    // Self-service launches return to the self-service start;
                                    // other launches back out of this screen.
                                    if (FeedbackQuestionActivity.this.selfserviceParams.isFromSelfservice()) {
                                        SelfServiceUtil.getInstance().returnToStart(FeedbackQuestionActivity.this);
                                    } else {
                                        FeedbackQuestionActivity.this.onBackPressedV2();
                                    }
                                }
                            }).create().show();
                        }

                    };
                    jallaTorAPI.createFeedback(name, email, helpInfo, subject, priority, lastOrderNo, osInfo, currentOrderId, tag, sstracker, attachmentMap, callBack);
                }
            }
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11 || requestCode == 12 || requestCode == 13) {
            if (PermissionUtil.getInstance().hasPermissions(this, storagePermission)) {
                this.openImagePicker();
            } else {
                Log.e(this.getClass().getSimpleName(), "permission denied");
            }
        }
    }

    @Override
    public final void onResume() {
        this.startOnResumeTrace();
        super.onResume();
        this.stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        this.startOnStartTrace();
        super.onStart();
        this.stopOnStartTrace();
    }

    /**
     * Reads the "_data" column of the first row for the URI. Returns "" when the query gives no
     * cursor, no rows or no such column. The finally block closes the cursor on every return path.
     */
    public final String getRealPath(Uri uri) {
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex("_data");
                if (!cursor.moveToFirst() || index < 0) return "";
                return cursor.getString(index);
            }
            finally {
                cursor.close();
            }
        }
        return "";
    }

    public final void handleIntent(Intent intent) {
        // Reads the bundle under the keys written by showFeedbackQuestionActivity.
        LiveChatParams liveChatParams = (LiveChatParams)intent.getBundleExtra("chatParamsBundle").getParcelable("liveChatParams");
        FeedbackEmailParams feedbackEmailParams = liveChatParams.getFeedbackEmailParams();
        this.selfserviceParams = feedbackEmailParams;
        this.sstracker = liveChatParams.getTrackScreenName();
        this.priority = feedbackEmailParams.getPriority();
        this.subject = feedbackEmailParams.getSubject();
        this.tag = feedbackEmailParams.getTag();
        boolean needScreenShot = feedbackEmailParams.getNeedScreenShot();
        boolean whereIsMyOrder = feedbackEmailParams.getWhereIsMyOrder();
        // Launches not from self-service start with no priority or subject, so the user must pick
        // a topic from the spinner. Self-service launches keep the passed values and hide the
        // spinner.
        if (!feedbackEmailParams.isFromSelfservice()) {
            this.priority = "";
            this.subject = "";
        }
        // Because the content view is set here, every call, including from onNewIntent, replaces
        // the whole layout and its listeners.
        this.setContentView(R.layout.activity_feedbackquestion);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            this.setTitle(this.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        }
        TextView cameraImageTip = (TextView)this.findViewById(R.id.camera_image_tip);
        PrioritySpinner spinner = (PrioritySpinner)this.findViewById(R.id.sp_priority);
        this.selectHint = this.getString(R.string.TXT_FEEDBACK_SELECT);
        if (this.selfserviceParams.isFromSelfservice()) {
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            final ArrayList<PriorityAdapter.PriorityEntry> datas = new ArrayList<>();
            datas.add(new PriorityAdapter.PriorityEntry(this.getString(R.string.CONTACT_US_CHANGE_ORDER), "Change Order", "High"));
            datas.add(new PriorityAdapter.PriorityEntry(this.getString(R.string.CONTACT_US_ORDER_LATE), "Order Status", "Medium"));
            datas.add(new PriorityAdapter.PriorityEntry(this.getString(R.string.CONTACT_US_PHOTO_BOOK_PROBLEM).replace("\n", " "), "Order Problem", "High"));
            datas.add(new PriorityAdapter.PriorityEntry(this.getString(R.string.CONTACT_US_TECHNICAL_ISSUES), "App Problem", "Urgent"));
            datas.add(new PriorityAdapter.PriorityEntry(this.getString(R.string.TXT_FEEDBACK_OTHER), "Other", "Low"));
            // The first entry is the "select" hint
            datas.add(0, new PriorityAdapter.PriorityEntry(this.selectHint, null, null));
            // The placeholder at index 0 shifts the real topics to positions 1 through 5, matching
            // datas.get(position) in the listener.
            spinner.setAdapter(new PriorityAdapter(this, datas));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    PriorityAdapter.PriorityEntry priorityEntry = datas.get(position);
                    // Selecting the placeholder leaves priority and subject unchanged, so an
                    // untouched spinner keeps priority empty and submission is refused. For a real
                    // entry, its id becomes subject and its code becomes priority.
                    if (!FeedbackQuestionActivity.this.selectHint.equals(priorityEntry.text)) {
                        FeedbackQuestionActivity.this.priority = priorityEntry.code;
                        FeedbackQuestionActivity.this.subject = priorityEntry.id;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            spinner.setSpinnerEventsListener(new FeedbackSpinnerListener(this, datas));
        }
        // Looked up after the new layout is set, so onActivityResult and the delete buttons work
        // on rows in the current view.
        this.attachContainer = (LinearLayout)this.findViewById(R.id.feedback_attach_files);
        cameraImageTip.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FeedbackQuestionActivity.this.hideKeyboard();
                // With storage held, the picker opens at once. With storage missing but camera
                // held, only storage is requested, with code 11. Otherwise both are requested
                // together with code 13. onRequestPermissionsResult then reopens the picker if
                // storage was granted.
                if (PermissionUtil.getInstance().hasPermissions(FeedbackQuestionActivity.this, storagePermission)) {
                    FeedbackQuestionActivity.this.openImagePicker();
                    return;
                }
                if (!PermissionUtil.getInstance().hasPermissions(FeedbackQuestionActivity.this, storagePermission)) {
                    if (PermissionUtil.getInstance().hasPermissions(FeedbackQuestionActivity.this, cameraPermission)) {
                        PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, storagePermission, 11);
                        return;
                    }
                }
                if (PermissionUtil.getInstance().hasPermissions(FeedbackQuestionActivity.this, storagePermission)) {
                    if (!PermissionUtil.getInstance().hasPermissions(FeedbackQuestionActivity.this, cameraPermission)) {
                        PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, cameraPermission, 12);
                        return;
                    }
                }
                PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, storageAndCameraPermission, 13);
            }
        });
        // For a signed-in account, pre-fills the name when either first or last name is non-empty,
        // joining the two with one space, and pre-fills the email when it is non-empty. Both stay
        // editable.
        if (Account.hasLogin()) {
            String firstName = Account.getAccountFirstName();
            String lastName = Account.getAccountLastName();
            String email = Account.getEmail();
            EditText editText = (EditText)this.findViewById(R.id.feedbackquesion_name);
            EditText editText2 = (EditText)this.findViewById(R.id.feedbackquestion_email);
            if (editText != null && (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName))) {
                editText.setText(firstName + " " + lastName);
            }
            if (editText2 != null && !TextUtils.isEmpty(email)) {
                editText2.setText(email);
            }
        }
        EditText helpInfo = (EditText)this.findViewById(R.id.feedbackquestion_help_info);
        // whereIsMyOrder only swaps the description hint. needScreenShot false hides the
        // attachment tip, so no attachments can be picked on that launch.
        if (whereIsMyOrder) {
            helpInfo.setHint(R.string.CONTACT_US_ORDER_LATE_HINT);
        }
        if (!needScreenShot) {
            cameraImageTip.setVisibility(View.GONE);
        }
    }

}
