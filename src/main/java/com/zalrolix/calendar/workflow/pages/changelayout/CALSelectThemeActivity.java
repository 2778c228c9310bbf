/*
 * Lists the calendar themes in a vertical RecyclerView and reports which one the user taps. start
 * opens the screen for result with request code 1014 and a scene transition. onCreate loads the
 * theme list for the rectangle calendar type into a ThemeAdapter. The adapter works out one item
 * size on its first view holder so that three items fit in the list's height. Each item's click
 * goes to a ThemeItemClickListener, which reaches the activity through the adapter's
 * ThemeSelectionListener, sets RESULT_OK with the tapped position and closes the screen.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.TransitionAnimation;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.databinding.ActivityCalSelectThemeBinding;
import com.zalrolix.calendar.databinding.CalItemThemeBinding;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.CALDragAdapterV2;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.util.Arrays;
import java.util.List;

public class CALSelectThemeActivity extends CALActivity {

    public static final int DEFAULT_INDEX = 0;
    public ActivityCalSelectThemeBinding binding;

    public static void start(Fragment fragment) {
        // A fragment that is not attached has no activity to build the intent from, so nothing
        // starts.
        if (fragment.getActivity() == null) return;

        Intent intent = new Intent(fragment.getActivity(), CALSelectThemeActivity.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity());

        // The caller matches the result on request code 1014; the tapped position arrives in the
        // themeClickPosition extra.
        fragment.startActivityForResult(intent, 1014, options.toBundle());
        ActivityUtils.overrideTransitionOpen(fragment.getActivity(),R.anim.no_animation,R.anim.no_animation);
    }

    @Override
    public final LiveChatParams getChatParams() {
        String title = getString(R.string.CAL_TXT_SELECT_THEME);
        return new LiveChatParams("CalendarSelectTheme", title);
    }

    @Override
    public final void onBackPressedV2(){
        super.onBackPressedV2();
        // The transition override runs after the base back handling, replacing the default
        // animation with no_animation.
        ActivityUtils.overrideTransitionOpen(this,R.anim.no_animation,R.anim.no_animation);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // requestFeature must come before any content is set, so the window transitions are
        // configured ahead of super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        Slide slideExit = TransitionAnimation.createSlideDownAnim();
        Slide slideEnter = TransitionAnimation.createSlideUpAnim();
        window.setExitTransition(slideExit);
        window.setEnterTransition(slideEnter);
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        binding = ActivityCalSelectThemeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setmToolbar(R.id.actionbar);
        setTitle(R.string.CAL_TXT_SELECT_THEME);
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The book type is always RectangleCalendar here, whatever the current book is.
        CALPhotoBook.CALBookType bookType = CALPhotoBook.CALBookType.RectangleCalendar;
        CALBackgroundBase[] themeList = CALDeveloperPreferences.getThemeList(bookType);
        // A null theme list becomes an empty array, so Arrays.asList and the adapter always get a
        // list and the screen shows no items.
        if (themeList == null){
            themeList = new CALBackgroundBase[0];
        }
        ThemeAdapter adapter = new ThemeAdapter(this, Arrays.asList(themeList));
        adapter.listener = new ThemeSelectionListener(this);
        binding.rvContent.setAdapter(adapter);
        stopOnCreateTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressedV2 so it gets the same no-animation exit as the back
            // key; the super result is still returned.
            onBackPressedV2();
        }
        return super.onOptionsItemSelected(item);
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
        AmplitudePlanEventHelper.calendarsSelectThemeView();
        stopOnStartTrace();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public CalItemThemeBinding binding;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        public final CALSelectThemeActivity activity;

        /**
         * Null until the first view holder is created, then fixed for the adapter's lifetime;
         * onBindViewHolder relies on it being set.
         */
        public Size itemSize;
        public final List themes;

        public ThemeSelectionListener listener;

        public ThemeAdapter(CALSelectThemeActivity activity, List themes) {
            // Empty URLs show cal_ic_empty and failures cal_ic_error. Images are cached in memory
            // and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
            FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
            builder.imageForEmptyUrl = R.drawable.cal_ic_empty;
            builder.imageOnFail = R.drawable.cal_ic_error;
            builder.cacheInMemory = true;
            builder.cacheOnDisk = true;
            builder.considerExifParams = true;
            builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
            builder.bitmapConfig = Bitmap.Config.RGB_565;
            builder.resetViewBeforeLoading = false;
            displayOptions = builder.build();
            this.activity = activity;
            this.themes = themes;
        }

        @Override
        public final ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CalItemThemeBinding binding = CalItemThemeBinding.inflate(LayoutInflater.from(activity));

            if (itemSize == null) {
                // Measuring with 0 for both specs is an unspecified measure, which gives the
                // title's natural height.
                binding.themeName.measure(0, 0);
                final int parentHeight = parent.getHeight();
                final int nameHeight = binding.themeName.getMeasuredHeight();
                Size screenSize = DeviceUtil.getScreenSize(activity);
                if (DeviceUtil.isFoldedDevice(activity)){
                    screenSize = DeviceUtil.getRootViewSize(activity);
                }
                Log.d(TAG, "getItemSize: " + screenSize);
                // Folded devices use the root view's size and 20 dp side padding; other devices
                // use the screen size and 40 dp.
                final int sidePadding = DeviceUtil.isFoldedDevice(activity) ? DeviceUtil.dipToPixels(20.0F) : DeviceUtil.dp2px(40.0F);
                final int justify = screenSize.getWidth() - sidePadding * 2;
                final int minWidth = (int) (screenSize.getWidth() * 0.33333334f);
                final int topPadding = DeviceUtil.dp2px(15.0F);
                // The list's height minus room for three titles, three 8 dp gaps and a 15 dp top
                // pad is split into three item heights. For example, a height of 1800 with a title
                // height of 50 and gaps of 24 and 45 leaves 1533, so each item height is 511.
                final int decorHeight = 3*nameHeight + (3*DeviceUtil.dp2px(8.0F)) + topPadding;
                final int h = (parentHeight - decorHeight) / 3;
                // The item width comes from height divided by the book's aspect ratio; 511 at 1.5
                // gives 340.
                final int w = (int) (h / CALDimensionHelper.getInstance().getAspectRatio(CALPhotoBookManager.getInstance().currentBook));
                int w2,h2;
                // Widths from a third of the screen up to the padded screen width are kept.
                // Anything else falls back to the full padded width with a height from the aspect
                // ratio. With a 1080 screen and 120 padding the range is 360 to 840, so 340
                // becomes 840 by 1260.
                if (w <= justify && w >= minWidth){
                    w2 = w;
                    h2 = h;
                }else{
                    w2 = justify;
                    h2 = (int) (CALDimensionHelper.getInstance().getAspectRatio(CALPhotoBookManager.getInstance().currentBook) * w2);
                }
                itemSize = new Size(w2, h2);
            }
            ThemeViewHolder holder = new ThemeViewHolder(binding.getRoot());
            holder.binding = binding;
            return holder;
        }

        @Override
        public final void onBindViewHolder(ThemeViewHolder holder, int position) {
            CALBackgroundTheme theme = (CALBackgroundTheme) themes.get(position);
            CalItemThemeBinding binding = holder.binding;


            // The foreground keeps the cover-to-page reference proportions of the item size and
            // sits at the top-left corner. The float cast stops integer division from rounding the
            // ratio to zero.
            int foregroundWidth = (int) ((float) CALDragAdapterV2.coverRefWidth / CALDragAdapterV2.pageRefWidth * itemSize.getWidth());
            int foregroundHeight = (int) ((float) CALDragAdapterV2.coverRefHeight / CALDragAdapterV2.pageRefHeight * itemSize.getHeight());
            // The icon is offset by the cover's reference left and top positions, scaled from page
            // reference units to the item size.
            int spaceWidth = (int) ((float) itemSize.getWidth() / CALDragAdapterV2.pageRefWidth * CALDragAdapterV2.coverRefLeftX);
            int spaceHeight = (int) ((float) itemSize.getHeight() / CALDragAdapterV2.pageRefHeight * CALDragAdapterV2.coverRefLeftY);

            FrameLayout.LayoutParams foregroundLayoutParams = new FrameLayout.LayoutParams(foregroundWidth, foregroundHeight);
            foregroundLayoutParams.leftMargin = 0;
            foregroundLayoutParams.topMargin = 0;
            foregroundLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
            binding.foregroundImage.setLayoutParams(foregroundLayoutParams);

            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(itemSize.getWidth(), itemSize.getHeight());
            iconLayoutParams.leftMargin = spaceWidth;
            iconLayoutParams.topMargin = spaceHeight;
            iconLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;

            ImageView image = binding.iconImage;
            TextView title = binding.themeName;
            image.setLayoutParams(iconLayoutParams);
            String url = theme.themeIcon;
            // resetViewBeforeLoading is false, so the old drawable is cleared by hand; otherwise a
            // recycled row would show the previous theme's icon while the new one loads.
            image.clearAnimation();
            image.setImageDrawable(null);
            FPImageLoader.getInstance().displayImageWithOptions(url, image, displayOptions);

            String themeName = theme.themeName;
            title.setText(themeName);
            // The title is set but kept INVISIBLE, which still holds its space; that height is
            // counted in the item-size sum.
            title.setVisibility(View.INVISIBLE);

            binding.rootView.setOnClickListener(new ThemeItemClickListener(this, position));

            // Only the first row shows the top spacer.
            binding.topSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public final int getItemCount() {
            return themes == null ? 0 : themes.size();
        }

        public final FPDisplayImageOptions displayOptions;
    }

    private static final String TAG = "CALSelectThemeActivity";
    /**
     * Has no members; ThemeSelectionListener implements it only to carry the activity to the click
     * listener.
     */
    public interface OnItemClickListener {

    }
}
