/*
 * Shows a rewards page: a header with the user's avatar, name and print/date line, above a
 * two-page pager of locked and earned rewards kept in step with a radio group. onCreateView builds
 * the views, asks RewardsManager to fetch rewards with this fragment as the callback, and posts
 * where the page was opened from. On success a reward overlay is shown at most once per reward
 * name and account, or parked in pendingRewardJson until onResume if the fragment is off screen,
 * and then a deep-linked perk may be opened. Avatar changes go through onActivityResult: the
 * picked image (request 1) is sent to a UCrop circular crop, and the crop result is displayed and
 * uploaded as a multipart request.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TabInfo;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements RewardsManager.CallBack so that fetchRewards reports back through onSuccess and
 * onFailure.
 */
public class MyRewardsFragment extends FBYBaseFragment implements RewardsManager.CallBack {

    public ProgressBar loadingProgress;
    public ImageView avatarIcon;
    public TextView defaultAvatarIconText;
    public TextView printDateText;
    public TextView userNameText;
    public FragmentActivity activity;
    public RadioGroup tabGroup;
    public ViewPager viewPager;
    public MyViewPagerAdapter pagerAdapter;
    public RewardsManager.WhereFrom whereFrom;
    public AvitarIconPickerModule avatarIconPickerModule;
    /**
     * Set when a success arrives while the fragment is hidden, invisible or not resumed; onResume
     * replays it, and showRewardOverlay always resets it to null.
     */
    public JSONObject pendingRewardJson;
    /**
     * Holds the name of the reward to open on a deep link. It becomes null when the argument was
     * absent, which openDeepLinkedReward treats as nothing to open, and it is reset to "" once the
     * reward has been opened.
     */
    public String perkName = "";

    /**
     * perk_name is stored only when non-empty. Without it, getString in onCreate returns null for
     * the missing key.
     */
    public static MyRewardsFragment newInstance(RewardsManager.WhereFrom from, String perk_name){
        MyRewardsFragment fragment = new MyRewardsFragment();
        Bundle args = new Bundle();
        args.putSerializable("from", from);
        if (!TextUtils.isEmpty(perk_name)) {
            args.putString("perk_name", perk_name);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared so only this page's item remains. The item id reuses the string
        // resource id, and onOptionsItemSelected matches on that same id.
        menu.clear();
        if (this.whereFrom != null && this.whereFrom == RewardsManager.WhereFrom.DRAWER) {
            MenuItem itemRound = menu.add(0, R.string.navigate_home, 0, Localize.getString(R.string.navigate_home));
            itemRound.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.navigate_home) {
            // Only StartActivity can refresh home. The tap is consumed (returns true) even when
            // the host is some other activity.
            if (getActivity() != null && getActivity() instanceof StartActivity) {
                StartActivity activity = (StartActivity) getActivity();
                activity.refreshHomeAndMenu();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // whereFrom stays null when no "from" argument was given, and the options menu then
            // stays off.
            whereFrom = (RewardsManager.WhereFrom) getArguments().getSerializable("from");
            perkName = getArguments().getString("perk_name");
        }
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_rewards, container, false);
        activity = getActivity();
        tabGroup = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        avatarIcon = rootView.findViewById(R.id.avitar_icon);
        defaultAvatarIconText = rootView.findViewById(R.id.default_avatar_icon_text);
        printDateText = rootView.findViewById(R.id.my_reward_user_print_date);
        userNameText = rootView.findViewById(R.id.my_reward_user_name);
        loadingProgress = rootView.findViewById(R.id.loading);

        if (this.whereFrom != null && this.whereFrom == RewardsManager.WhereFrom.DRAWER) {
            setHasOptionsMenu(true);
        }

        // The whole header is set up in one try, so a failure at any step (font asset, layout
        // params cast) logs and skips the rest of the header while the tabs below are still built.
        try {
            Typeface typeface = Typeface.createFromAsset(PurpleRainApp.getLastInstance().getAssets(), "fonts/Slabo13px-Regular.ttf");
            defaultAvatarIconText.setTypeface(typeface);
            // The picker module is given the progress bar, initials text and avatar view;
            // onActivityResult later reads them back through pickerModule.
            avatarIconPickerModule = new AvitarIconPickerModule(this);
            avatarIconPickerModule.progressBar = loadingProgress;
            avatarIconPickerModule.initialsText = defaultAvatarIconText;
            avatarIconPickerModule.setAvatarView(avatarIcon);
            userNameText.setText(Account.getAccountFirstName() + " " + Account.getAccountLastName());
            String printDateInfo = String.format(getResources().getString(R.string.TXT_AVATAR_PRINTS_DATE), String.valueOf(Account.getFreePhotoPrintedCount()), Account.getDateCreated());
            // A space is put on each side of every pipe in the formatted text, e.g. "3|Jan"
            // becomes "3 | Jan".
            printDateText.setText(printDateInfo.replace("|", " | "));
            // The avatar side is 180/750 of the screen width. Multiplying first keeps integer
            // precision: a 1080 px screen gives 1080*180/750 = 259.
            int avatarIconHeight = DeviceUtil.getScreenWidth(getActivity()) * 180 / 750;
            // The cast requires the avatar's parent to be a FrameLayout; otherwise the exception
            // is caught below.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)avatarIcon.getLayoutParams();
            params.width = avatarIconHeight;
            params.height = avatarIconHeight;
            avatarIcon.setLayoutParams(params);

            // The initials text gets the same square size as the avatar image.
            FrameLayout.LayoutParams paramsText = (FrameLayout.LayoutParams)defaultAvatarIconText.getLayoutParams();
            paramsText.width = avatarIconHeight;
            paramsText.height = avatarIconHeight;
            defaultAvatarIconText.setLayoutParams(paramsText);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            com.alnoro.wrenda.commonlibrary.tools.Log.d("MyOrdersFragment", "initHeader: failed" + e.getLocalizedMessage());
        }

        // Maps the radio buttons to pages: locked is page 0 and earned is page 1. Other ids are
        // ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.radio_locked:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.radio_earned:
                        viewPager.setCurrentItem(1, true);
                        break;
                }

            }
        });

        // set up the locked / earned tabs
        try {
            // The order in which tabs are added fixes page indices: locked at 0 and earned at 1,
            // matching both listeners. Both tabs share one empty Bundle as their arguments.
            pagerAdapter = new MyViewPagerAdapter(this.activity, getChildFragmentManager());
            Bundle bundle = new Bundle();
            TabInfo lockedTab = new TabInfo(bundle, getString(R.string.TXT_LOCKED), MyLockedRewardsFragment.class);
            pagerAdapter.tabs.add(lockedTab);
            pagerAdapter.notifyDataSetChanged();
            TabInfo earnedTab = new TabInfo(bundle, getString(R.string.TXT_EARNED), MyEarnedRewardsFragment.class);
            pagerAdapter.tabs.add(earnedTab);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    switch (position) {

                        case 0:
                            // Checks the radio button of the page swiped to, keeping the tab group
                            // in step with the pager.
                            RadioButton radioButtonLocked = (RadioButton) tabGroup.findViewById(R.id.radio_locked);
                            radioButtonLocked.setChecked(true);
                            break;
                        case 1:
                            RadioButton radioButtonEarned = (RadioButton) tabGroup.findViewById(R.id.radio_earned);
                            radioButtonEarned.setChecked(true);
                            break;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            com.alnoro.wrenda.commonlibrary.tools.Log.d("MyOrdersFragment", "initContent: failed"+e.getLocalizedMessage());
        }

        // Once the page is opened while the feature is enabled and the new icon is due, the stored
        // flag is turned off.
        if (RewardsManager.getInstance().shouldShowNewIcon() && RewardsManager.getInstance().isRewardsFeatureEnabled()) {
            PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo").putBoolean("enableShowNewIcon", false);
        }

        // The key is per account: the email plus a fixed suffix. When that flag is true, the
        // manager's first-earn flag is cleared.
        if (PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                .getBoolean(Account.getEmail() + "#$#FirstEarn#", false)) {
            RewardsManager.getInstance().setFirstEarnFlag(false);
        }

        // The fetch result comes back later through onSuccess or onFailure on this fragment.
        RewardsManager.getInstance().fetchRewards(this);

        // register where the rewards page was opened from
        JallaTorAPI.getsInstance();
        // A null whereFrom is sent as a null "from" value.
        String from = this.whereFrom == null ? null : this.whereFrom.toString();
        NoOpCallBack registerCallback = new NoOpCallBack();
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlRegisterModule());
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        // The session key goes into the body params here, while the avatar upload adds it to the
        // query map.
        JallaTorAPI.addSessionKeyIfHave(params);
        JallaTorAPI.postRequest2(methodNameQueryMap, params, registerCallback);
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 11 is handled: the image pick continues if every required permission
        // is granted, and a denial is just logged.
        if (requestCode == 11) {
            if (PermissionUtil.getInstance().isPermissionsGranted(getContext(), AvitarIconPickerModule.REQUIRED_PERMISSIONS)) {
                avatarIconPickerModule.pickImage();
            } else {
                com.alnoro.wrenda.commonlibrary.tools.Log.e(getClass().getSimpleName(), "permission denied");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop activity is launched from the picker module's fragment, and its resources and
        // context come from that fragment too.
        AvitarIconPickerModule pickerModule = this.avatarIconPickerModule;
        Fragment fragment = pickerModule.fragment;
        // Request code 1 is the image pick result; a cancelled pick or a null URI does nothing
        // beyond a log line.
        if (requestCode == 1) {
            // an image was picked: crop it to a round avatar
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    Log.d("AvitarIconPickerModule", "imagePickerResult: Cannot resolve image uri");
                } else {
                    try {
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        // The crop is saved as JPEG at quality 80, capped at 200x200 pixels, with
                        // a circular dim layer.
                        options.setCompressionQuality(80);
                        options.setCircleDimmedLayer(true);
                        options.setHideBottomControls(false);
                        options.setToolbarColor(ContextCompat.getColor(fragment.getActivity(), R.color.primary_color));
                        options.setToolbarTitle(fragment.getString(R.string.TXT_SELECT_PHOTO));
                        // The crop output goes to a "image-crop-picker" folder in app-private
                        // storage, which is created if it is missing. The fixed name
                        // user_avatar.jpg means each crop overwrites the previous one.
                        File cropDir = pickerModule.fragment.getContext().getFileStreamPath("image-crop-picker");
                        if (!cropDir.exists()) {
                            cropDir.mkdirs();
                        }
                        String cropDirPath = cropDir.getPath();
                        UCrop crop = UCrop.of(imageUri, Uri.fromFile(new File(cropDirPath, "user_avatar.jpg")))
                                .withMaxResultSize(200, 200);
                        // Equal width and height values give a 1:1 square crop.
                        float ratio = 200;
                        fragment.startActivityForResult(crop.withAspectRatio(ratio, ratio).withOptions(options).getIntent(fragment.getContext()), UCrop.REQUEST_CROP);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            // the crop finished: show the avatar and upload it
            Uri output = UCrop.getOutput(data);
            // A null or empty output path is only logged.
            if (output == null) {
                Log.d("AvitarIconPickerModule", "croppingResult: Cannot resolve image uri");
            } else {
                String path = output.getPath();
                if (TextUtils.isEmpty(path)) {
                    Log.d("AvitarIconPickerModule", "croppingResult: Cannot resolve image path");
                } else if (!path.startsWith("http://") && !path.startsWith("https://")) {
                    try {
                        // The cropped file is decoded into a circular drawable and shown right
                        // away, and the initials text is hidden.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(fragment.getResources(), path);
                        drawable.setCircular(true);
                        pickerModule.avatarImage.setImageDrawable(drawable);
                        if (pickerModule.initialsText.getVisibility() != View.GONE) {
                            pickerModule.initialsText.setVisibility(View.GONE);
                        }
                        // The form parts are the file size in bytes as text, its MD5 hash, and the
                        // file itself as image/jpeg named user_avatar.jpg.
                        String fileHash = FBYMD5Utils.getFileHash(path);
                        File file = new File(path);
                        JallaTorAPI.getsInstance();
                        // The upload callback is given the cropped file.
                        DeleteFileCallBack uploadCallback = new DeleteFileCallBack(file);
                        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlUploadAvatar());
                        // The session key is added to the query map for this call.
                        JallaTorAPI.addSessionKeyIfHave(methodNameQueryMap);
                        List<MultipartBody.Part> parts = new MultipartBody.Builder()
                                .addFormDataPart("fileSize", "" + file.length()).addFormDataPart("fileMD5", fileHash)
                                .addFormDataPart("fileData", "user_avatar.jpg",
                                        RequestBody.create(MediaType.parse("image/jpeg"), file)).build().parts();
                        HashMap<String, RequestBody> bodyMap = new HashMap<>();
                        try {
                            // A null call means nothing is sent. enqueue runs asynchronously, and
                            // uploadCallback receives the response.
                            Call<JSONObject> call = JallaTorAPI.getService().postRequestUpload(methodNameQueryMap, bodyMap, parts);
                            if (call != null) {
                                call.enqueue(uploadCallback);
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception", e);
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                        Log.d("AvitarIconPickerModule", "croppingResult: roundImageView is failed!");
                    }
                } else {
                    Log.d("AvitarIconPickerModule", "croppingResult: Cannot select remote files");
                }
            }
        }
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
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager rebuild its
        // pages on every resume.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Replays an overlay that arrived while the fragment was not on screen.
        if (pendingRewardJson != null) {
            showRewardOverlay(pendingRewardJson);
        }

        super.onResume();
        stopOnResumeTrace();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // The overlay is shown only when the fragment is on screen and resumed; otherwise it
            // waits for onResume.
            if (!isHidden() && isVisible() && isResumed()) {
                showRewardOverlay(json);
            } else {
                pendingRewardJson = json;
            }

            // This runs after every success, but perkName is cleared after the first open, so the
            // reward opens only once.
            openDeepLinkedReward();

            RewardsManager.getInstance().markEarnedRewardsSeen();
            RewardsManager.getInstance().updateNewBadge();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public void onFailure(JSONObject json) {
        try {
            // Network or server errors get a dialog whose positive button retries fetchRewards
            // with this fragment. Any other failure shows its message as a short toast, and
            // nothing is shown when activity is null.
            if (json.has("network_error") || json.has("frserver_error")) {
                if (activity == null) {
                    return;
                }
                FragmentActivity activity = MyRewardsFragment.this.activity;
                String value = json.optString("message");
                String valueTxt = value;
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(R.string.strGetPriceErrorTitle);
                dialogBuilder.setMessage(valueTxt);
                dialogBuilder.setNegativeButton(R.string.strGetPriceErrorLater, null)
                        .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RewardsManager.getInstance().fetchRewards(MyRewardsFragment.this);
                            }
                        });
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } else if (this.activity != null) {
                String messageTxt = json.optString("message");
                SafeToast.makeText(this.activity, messageTxt, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }

    }

    @Override
    public void release() {
        // Dropping the adapter is why onResume null-checks pagerAdapter.
        pagerAdapter = null;
    }

    /**
     * Shown overlay names are kept per account in a string set under "reward_item_name" plus the
     * email. Example: with no stored set, a new set is created, the dialog shows, and {name} is
     * saved; a later response with the same name finds it in the set and shows nothing.
     */
    public void showRewardOverlay(JSONObject response) {
        JSONObject overlay = response.optJSONObject("reward_overlay");

        if (overlay != null ) {
            Reward overlayReward = Reward.convertRewards(overlay);
            if (overlayReward != null) {
                String key = "reward_item_name" + Account.getEmail();
                Set<String> overlayNames = PersistData.instance().getStringSet(key, null);

                if (overlayNames == null) {
                    overlayNames = new HashSet<>();
                    RewardOverlayDialog dialog = new RewardOverlayDialog(getActivity(), overlayReward);
                    dialog.reward = overlayReward;
                    dialog.setCancelable(true);
                    dialog.show();
                } else if(!overlayNames.contains(overlayReward.name)) {
                    // show each overlay reward only once per account
                    RewardOverlayDialog dialog = new RewardOverlayDialog(getActivity(), overlayReward);
                    dialog.reward = overlayReward;
                    dialog.setCancelable(true);
                    dialog.show();
                }

                // The name is added and the set saved whether or not a dialog was shown this time.
                overlayNames.add(overlayReward.name);
                PersistData.instance().prefs.putStringSet2(key, overlayNames);
            }
        }
        pendingRewardJson = null;
    }

    /**
     * Acts only for DEEP_LINK entries with a non-empty perkName. It flattens every group of
     * rewardsManager.rewards into one list and opens the first reward whose name equals perkName.
     * If none matches, perkName is kept, so a later success can try again.
     */
    public void openDeepLinkedReward() {


        if (TextUtils.isEmpty(perkName) || this.whereFrom != RewardsManager.WhereFrom.DEEP_LINK) {
            return;
        }


        // look the perk up among all reward groups
        RewardsManager rewardsManager = RewardsManager.getInstance();
        ArrayList allRewards = new ArrayList<>();
        for (Object entry : rewardsManager.rewards.entrySet()) {
            allRewards.addAll((Collection) ((Map.Entry) entry).getValue());
        }
        Reward rewardToOpen = null;
        for (Object item : allRewards) {
            Reward reward = (Reward) item;
            if (TextUtils.equals(reward.name, perkName)) {
                rewardToOpen = reward;
                break;
            }
        }

        if (rewardToOpen == null) {
            return;
        }

        // The detail page is started from the host activity with request code 200, passing the
        // reward and whereFrom, and slides in from the right.
        Intent intent = new Intent(this.getActivity(), RewardsDetailPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("rewardItem", rewardToOpen);
        bundle.putSerializable("from", whereFrom);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 200);
        ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_right, R.anim.no_animation);
        perkName = "";
    }

    /**
     * Pager adapter whose pages come from TabInfo entries in tabs. The list index is the page
     * position.
     */
    public static class MyViewPagerAdapter extends FragmentPagerAdapter {

        public final ArrayList tabs = new ArrayList();
        public final FragmentActivity activity;

        public MyViewPagerAdapter(FragmentActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                TabInfo info = (TabInfo) this.tabs.get(position);
                // Each page is instantiated from the TabInfo's class name and args. Any failure
                // yields a blank Fragment instead of crashing the pager.
                return Fragment.instantiate(this.activity, info.tabClass.getName(), info.args);
            } catch (Exception e) {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return this.tabs != null ? this.tabs.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is wrapped with modulo before lookup, and the tab's tag is returned in
            // upper case.
            TabInfo info = (TabInfo) this.tabs.get(position % this.tabs.size());
            return info.tag.toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged recreates them all.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
