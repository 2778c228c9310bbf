/*
 * Shows a screen where the user picks a self-inking stamp template from a horizontally scrolling,
 * endlessly wrapping image strip, with a banner above and, for the US locale, a large preview of
 * the selected stamp. onCreateView inflates the layout, styles the buttons and loads the banner,
 * and calls setupPager only after that banner step. setupPager builds the ordered list of template
 * ids from cart items and the template manager, attaches the ImagePagerAdapter and scrolls far
 * into the strip so the user can swipe either way. When scrolling stops, the centred page is
 * mapped back to a template index, and selectPage loads its preview with pure white pixels made
 * transparent. Page width is a fraction of the screen width, is shared by every bound page and is
 * recomputed on configuration change.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MDSelfInkChooseTemplateFragment extends MDSelfInkBaseFragment {
    //Template related
    public final ArrayList<String> templateIds=new ArrayList<>();
    public RecyclerView pager;
    /**
     * Index into templateIds of the template shown in the preview; selectPage clamps it or resets
     * it to 0.
     */
    public int selectedIndex=0;
    public ViewGroup controlsLayout=null;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Raw adapter position of the centred page, a very large number because of the wrap-around
     * item count; wrapPosition turns it into an index into templateIds.
     */
    public int currentPosition;
    /**
     * Width in pixels of one page and of its requested image size; it stays 0 until
     * updatePageWidth runs.
     */
    public int pageWidth=0;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; setupPager
     * uses it for the delayed layout runnable.
     */
    public Handler handler=new Handler();
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;
    public TextView noThanksText;
    public ImageView bannerImage;
    public LiveBannerView liveBanner;
    public FrameLayout bannerContainer;
    public ImageView stampImage;
    public ConstraintLayout previewLayout;
    public ProgressBar progressBar;

    /**
     * Called when the stamp screen goes away: drops the layout runnables still posted on handler.
     */
    public void cleanup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Pages take 55% of the screen width, e.g. 1080 px gives 594 px. When content width is
     * limited, the base is capped at 600 dp and only 35% is used, e.g. a 2000 px screen at density
     * 2 caps at 1200 px and gives 420 px.
     */
    public void updatePageWidth(){
        int screenWidth= DeviceUtil.getScreenWidth(getActivity());
        pageWidth= (int)(screenWidth*0.55f);
        if(DeviceExtUtil.needLimitContentWidth(getActivity())){    // narrower pages when content width is limited
            pageWidth=(int)(Math.min(screenWidth, DeviceUtil.dp2px(600)) *0.35f);
        }
    }
    public class CustomPagerSnapHelper extends PagerSnapHelper {
        public OrientationHelper verticalHelper,horizontalHelper;

        @NonNull
        private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        @NonNull
        private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }

            return horizontalHelper;
        }

        // for Snapping
        // Calculate the distance that the view should move in order to end up in the center of its parent
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];

            // Horizontal scroll
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            }
            else {
                out[0] = 0;
            }
            // Vertical scroll
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            }
            else {
                out[1] = 0;
            }
            return out;
        }

        // Calculate the distance between a view and the center position of its parent
        public int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
            final int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
            }
            else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        // Return the child view that is currently closest to the start of this parent.
        public View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int startest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                if (childStart < startest) {
                    startest = childStart;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        // Any snap target found ends in a NullPointerException, in both directions
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            View startView;
            if (layoutManager.canScrollVertically()) {
                startView = findStartView(layoutManager, getVerticalHelper(layoutManager));
            }
            else if (layoutManager.canScrollHorizontally()) {
                startView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            else {
                startView = null;
            }
            if (startView == null || layoutManager.getPosition(startView) == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection = layoutManager.canScrollHorizontally()? velocityX > 0 : velocityY > 0;
            if (forwardDirection) {
                layoutManager.getChildCount();
            }
            throw null;
        }
    }


    /**
     * Feeds the pager a virtually endless strip: it reports Integer.MAX_VALUE items and maps each
     * position back onto the real list with wrapPosition, so the list repeats in both scroll
     * directions.
     */
    public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List items;
        public final MDSelfInkChooseTemplateFragment fragment;

        /**
         * Keeps the list by reference; setupPager passes templateIds itself, so ids added later
         * appear once the adapter is notified.
         */
        public ImagePagerAdapter(MDSelfInkChooseTemplateFragment fragment, ArrayList items) {
            this.fragment = fragment;
            this.items = items;
        }

        /**
         * Positions below the list size pass through unchanged, including negative ones; larger
         * ones wrap by modulo, e.g. with 3 ids position 15001 gives 1. For i of 0 or more the list
         * must not be empty, since the modulo would divide by zero.
         */
        public int wrapPosition(int i){
            if(i>=items.size()){
                return i%items.size();
            }
            return i;
        }

        @Override
        public int getItemCount() {
            // Reports zero items when the list is null or empty, so no page is bound and
            // wrapPosition is not reached from binding.
            return (items != null && items.size() > 0)?Integer.MAX_VALUE:0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            int position=wrapPosition(pos);
            ImagePagerHolder viewHolder=(ImagePagerHolder)holder;
            // The page root gets its width by editing its layout params in place, before the
            // holder is laid out.
            ViewGroup.LayoutParams params1=viewHolder.templateRoot.getLayoutParams();
            params1.width=pageWidth;


            if(items!=null){
                try{
                    if(items.size()>0 && fragment!=null && fragment.getActivity()!=null){
                        ImageView image=viewHolder.imageView;
                        ProgressBar progress=viewHolder.progressBar;
                        // The id is looked up in the template manager; an id without a template
                        // makes no image request for this page.
                        MDSelfInkTemplate template=MDSelfInkTemplateManager.getInkStampTemplate((String)items.get(position));
                        if(template!=null){
                            String url=template.getHolidayCardTemplatePhotoURL();
                            // The tag records which url this bind asked for, so a late result from
                            // an earlier bind of a recycled holder can be recognised.
                            image.setTag(url);
                            // Requests the image at pageWidth by pageWidth; the listener swaps the
                            // progress bar and the image as the load starts, fails or ends.
                            FPImageLoader.getInstance().loadBitmapAsync(url,new FPImageSize(pageWidth,pageWidth),null,new FPSimpleImageLoadingListener(){
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            progress.setVisibility(View.VISIBLE);
                                            image.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                            progress.setVisibility(View.GONE);
                                            image.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // Compares by reference against the url String tagged
                                            // in this bind; a later rebind tags another String,
                                            // and this stale result is then dropped.
                                            if(image.getTag()!=url){
                                                return;
                                            }
                                            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) image.getLayoutParams();
                                            params.width= pageWidth;
                                            // Keeps the bitmap's aspect ratio at page width, e.g.
                                            // a 400 x 600 bitmap with pageWidth 594 gets a height
                                            // of 891.
                                            params.height=(int)((((float) loadedImage.getHeight())/loadedImage.getWidth())* pageWidth);
                                            image.setLayoutParams(params);
                                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                                            image.setVisibility(View.VISIBLE);
                                            image.setImageBitmap(loadedImage);
                                            progress.setVisibility(View.GONE);
                                        }
                                    }
                            );
                        }
                    }
                }
                catch (Exception e){
                    LoggerUtil.logException("exception:", e);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflates with the fragment's activity as context, so the fragment must still be
            // attached when the pager creates holders.
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());

            View root = inflater.inflate(R.layout.md_adapter_ink_stamp, parent, false);
            ImagePagerHolder viewHolder=new ImagePagerHolder(root);
            viewHolder.setRoot(root);
            viewHolder.setTemplateRoot((FrameLayout) root.findViewById(R.id.template_root));
            viewHolder.setImageView((ImageView) root.findViewById(R.id.ImageView));
            viewHolder.setProgressBar((ProgressBar) root.findViewById(R.id.Progressbar));

            return viewHolder;
        }
    }
    /**
     * Keeps the page views found in onCreateViewHolder so onBindViewHolder can reach them without
     * new lookups; root is the same view as itemView.
     */
    public static class ImagePagerHolder extends RecyclerView.ViewHolder {
        public View root;
        public FrameLayout templateRoot;   // template root frameLayout
        public ImageView imageView;
        public ProgressBar progressBar;
        public ImagePagerHolder(View itemView) {
            super(itemView);
        }
        void setRoot(View root) {
            this.root = root;
        }
        void setTemplateRoot(FrameLayout frameLayout) {
            this.templateRoot = frameLayout;
        }
        void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
        void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    }

    //-----Pager-----
    public void setupPager() {
        // Builds the pager once the banner step is done; without an attached activity it returns
        // at once.
        if (getActivity() == null) {
            return;
        }
        // On the first call templateIds is still empty, so selectPage(0) runs against an empty
        // list; selectPage's catch then leaves selectedIndex at 0.
        if(selectedIndex >= templateIds.size()){
            selectPage(0);
        }

        MDSelfInkTemplateManager manager= MDSelfInkTemplateManager.getInstance();
        List<MDBaseHolidayTemplate> tmpTemplateNoUs=null;
        // Manager templates are used only when the manager reports ready; otherwise only cart
        // items feed the list.
        if(manager.isReady()){
            tmpTemplateNoUs=MDSelfInkTemplateManager.templates;
        }
        List<MDBaseHolidayTemplate> templatesNoUs=tmpTemplateNoUs;

        // Ids of the manager's templates, used to keep cart ids that the manager also lists out of
        // the first block.
        ArrayList<String> currentTemplateIds = new ArrayList<>();
        if(templatesNoUs!=null && templatesNoUs.size()>0){
            for(int i=0;i<templatesNoUs.size();i++){
                MDSelfInkTemplate template = (MDSelfInkTemplate)templatesNoUs.get(i);
                if(template.getTemplateID()!=null && template.getTemplateID().length()>0){
                    currentTemplateIds.add(template.getTemplateID());
                }
            }
        }

        // First block: template ids from cart items that the manager does not list, kept in cart
        // order without repeats.
        List<MDBaseHolidayItem> lists=MDSelfInkStampCart.getInstance().getItems();
        if(lists!=null && lists.size()>0){
            for(int i=0;i<lists.size();i++){
                MDSelfInkStampCart.CardItem item=(MDSelfInkStampCart.CardItem)lists.get(i);
                if(item.getTemplateId()!=null && item.getTemplateId().length()>0){
                    if(!this.templateIds.contains(item.getTemplateId()) && !currentTemplateIds.contains(item.getTemplateId()) ){
                        this.templateIds.add(item.getTemplateId());
                    }
                }
            }
        }
        // Second block: each manager template id not yet present, in manager order. Null or empty
        // ids are skipped in both blocks. E.g. cart ids [B, X] and manager ids [A, B, C] give [X,
        // A, B, C].
        if(templatesNoUs!=null && templatesNoUs.size()>0){
            for(int i=0;i<templatesNoUs.size();i++){
                MDSelfInkTemplate template = (MDSelfInkTemplate)templatesNoUs.get(i);
                if(template.getTemplateID()!=null && template.getTemplateID().length()>0){
                    if(!this.templateIds.contains(template.getTemplateID()) ){
                        this.templateIds.add(template.getTemplateID());
                    }
                }
            }
        }

        pagerAdapter = new ImagePagerAdapter(this, templateIds);
        pager.setAdapter(pagerAdapter);


        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);

        pager.setLayoutManager(layoutManager);
        pager.setBackgroundColor(0x00ff0000);
        pager.setBackgroundResource(R.drawable.empty);
        pager.setVisibility(View.INVISIBLE);

        if(DeviceExtUtil.needLimitContentWidth(getActivity())){
            // Prefetches 7 pages when content width is limited, where updatePageWidth makes pages
            // narrower and more of them fit on screen.
            layoutManager.setInitialPrefetchItemCount(7);
        }
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE: once scrolling stops, the page nearest the centre
                // is found, its raw position goes to currentPosition and its wrapped index to
                // selectPage, which updates the preview.
                if(newState==0){
                    View centerView = snapHelper.findSnapView(layoutManager);
                    currentPosition  = pager.getChildAdapterPosition(centerView);
                    selectedIndex=pagerAdapter.wrapPosition(currentPosition);
                    selectPage(selectedIndex);
                }
            }
        });


        ItemClickSupport.addTo(pager).mOnItemClickListener = new FragmentCallbackListener(this);
        // stampText is looked up as a template id. Starting 5000 laps into the strip lets the user
        // swipe back as well as forward; with 3 ids the plain start is 15000, which is index 0. An
        // id not in the list gives indexOf -1 and so 14999, which wraps to the last id, index 2.
        if(!TextUtils.isEmpty(stampText) ){
            int index=templateIds.indexOf(stampText);
            pager.scrollToPosition(index+5000*templateIds.size());
        }
        else{
            pager.scrollToPosition(5000*templateIds.size());
        }
        snapHelper = new PagerSnapHelper();
        if(handler==null){
            handler=new Handler();
        }
        // A TemplateLayoutRunnable for this fragment, built with argument 0, runs 100 ms later on
        // handler; cleanup removes it if the screen goes away first.
        TemplateLayoutRunnable xrunTest=new TemplateLayoutRunnable(this,0);
        handler.postDelayed(xrunTest,100);

        // select current template
        MDSelfInkTemplate currentTemplate=null;
        if(TextUtils.isEmpty(stampText)){
            if(!CollectionUtils.isEmpty(templateIds)){
                currentTemplate = MDSelfInkTemplateManager.getInkStampTemplate(templateIds.get(0));
            }
        }
        else{
            if(MDSelfInkTemplateManager.isContainInTemplateMap(stampText)){
                currentTemplate = MDSelfInkTemplateManager.getInkStampTemplate(stampText);
            }else{
                MDSelfInkCacheManager.clearCardItems();
            }
        }
        if(currentTemplate!=null || !CollectionUtils.isEmpty(templateIds)){
            if(currentTemplate!=null){
                String url=currentTemplate.getHolidayCardTemplatePhotoURL();
                // The preview image is only loaded for the US locale, matching previewLayout,
                // which is shown only there.
                if(Localize.isUS()){
                    FPImageLoader.getInstance().loadBitmapAsync(url, null, null,new FPSimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                            stampImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                            stampImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                            stampImage.setVisibility(View.VISIBLE);
                            // Make white pixels transparent
                            int mutableBitmap_width=loadedImage.getWidth();
                            int mutableBitmap_height=loadedImage.getHeight();
                            // Copies all pixels row by row (stride equals width), turns only exact
                            // opaque white 0xFFFFFFFF into fully transparent, and builds a new
                            // ARGB_8888 bitmap from the array; near-white pixels stay as they are.
                            // The array holds width x height ints, e.g. 1,000,000 for a 1000 x
                            // 1000 image.
                            int[] all_preset_colors=new int[mutableBitmap_width*mutableBitmap_height];

                            loadedImage.getPixels(all_preset_colors,0,mutableBitmap_width,0,0,mutableBitmap_width,mutableBitmap_height);
                            for(int i=0;i<all_preset_colors.length;i++){
                                if(all_preset_colors[i]==android.graphics.Color.WHITE){
                                    all_preset_colors[i]=android.graphics.Color.TRANSPARENT;
                                }
                            }
                            Bitmap new_mutableBitmap=Bitmap.createBitmap(all_preset_colors,mutableBitmap_width,mutableBitmap_height,Bitmap.Config.ARGB_8888);
                            stampImage.setImageBitmap(new_mutableBitmap);

                        }
                    });
                }
            }
        }

        // check again
        if(pageWidth<=0){
            // pageWidth is first computed here, at the end of setup; the adapter reads it only
            // when pages are bound on a later layout pass.
            updatePageWidth();
            LoggerUtil.debug("HolidayCard_Size","initPageView, page_width: "+pageWidth);

        }
        if(Localize.isUS()){
            previewLayout.setVisibility(View.VISIBLE);
        } else{
            previewLayout.setVisibility(View.GONE);
        }
    }
    public void refreshNoThanksText(){
        if(noThanksText==null){
            return;
        }
        // Reloads the localized text on each resume, so a language change made while the screen
        // was away shows up.
        noThanksText.setText(Localize.getString(R.string.TXT_NO_THANKS));

    }

    //-----selection-----
    public void selectPage(int position) {
        // Clamps a too-large position to the last id and, for the US locale, loads that template's
        // preview. With an empty list the clamp gives -1, templateIds.get throws, and the catch
        // sets selectedIndex to 0; a negative position ends the same way.
        try{
            if(position>=templateIds.size()) {
                position = templateIds.size() - 1;
            }
            selectedIndex = position;
            MDSelfInkTemplate mdSelfInkTemplate = MDSelfInkTemplateManager.getInkStampTemplate(templateIds.get(position));
            if(mdSelfInkTemplate != null) {
                String selectedTemplatePreviewUrl = mdSelfInkTemplate.getHolidayCardTemplatePhotoURL();
                if(Localize.isUS()){
                    // Tags stampImage with this url so that, when loads finish out of order, only
                    // the bitmap for the latest selection is shown.
                    stampImage.setTag(selectedTemplatePreviewUrl);
                    FPImageLoader.getInstance().loadBitmapAsync(selectedTemplatePreviewUrl, null, null, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                            stampImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                            stampImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Reference comparison with the String tagged above; a newer
                            // selectPage call replaces the tag, and this result is then dropped.
                            if(stampImage.getTag()!=selectedTemplatePreviewUrl){
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            stampImage.setVisibility(View.VISIBLE);
                            // Make white pixels transparent
                            int mutableBitmap_width=loadedImage.getWidth();
                            int mutableBitmap_height=loadedImage.getHeight();
                            int[] all_preset_colors=new int[mutableBitmap_width*mutableBitmap_height];

                            loadedImage.getPixels(all_preset_colors,0,mutableBitmap_width,0,0,mutableBitmap_width,mutableBitmap_height);
                            for(int i=0;i<all_preset_colors.length;i++){
                                if(all_preset_colors[i]==android.graphics.Color.WHITE){
                                    all_preset_colors[i]=android.graphics.Color.TRANSPARENT;
                                }
                            }
                            Bitmap new_mutableBitmap=Bitmap.createBitmap(all_preset_colors,mutableBitmap_width,mutableBitmap_height,Bitmap.Config.ARGB_8888);
                            stampImage.setImageBitmap(new_mutableBitmap);
                        }
                    });
                }
            }
        }
        catch (Exception e){
            // Any failure, such as an index out of range, resets the selection to the first
            // template.
            selectedIndex = 0;
        }
    }

    //=========overriding methods=========//
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The trace markers wrap the super call, here and in the other lifecycle methods, so each
        // trace measures the base class's work for that step.
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Turns on the options menu so the home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        if (getActivity() instanceof MDActivity) {
            getActivity().setTitle(Localize.getString(R.string.TXT_MAKE_MY_STAMP));
        }

        contentView = inflater.inflate(R.layout.md_fragment_ink_stamp_template_list_layout, container, false);
        pager = contentView.findViewById(R.id.pager);
        bannerImage = contentView.findViewById(R.id.ImageView_banner);
        bannerContainer = contentView.findViewById(R.id.FrameLayout_banner_container);
        RelativeLayout containerPreviewLayout = (RelativeLayout) contentView.findViewById(R.id.container_pager);
        previewLayout = (ConstraintLayout) contentView.findViewById(R.id.ConstraintLayout_selfink_preview);
        controlsLayout=(ViewGroup)contentView.findViewById(R.id.layout_ctrls);
        stampImage = (ImageView)contentView.findViewById(R.id.ImageView_stamp);
        progressBar = (ProgressBar)contentView.findViewById(R.id.Progressbar_stamp);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        TextView priceText = contentView.findViewById(R.id.txt_price);

        // On screens at or below high density (240 dpi) the price text is hidden.
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            priceText.setVisibility(View.GONE);
        }

        noThanksText=contentView.findViewById(R.id.txt_nothanks);
        // setFlags replaces all paint flags with underline only, so anti-aliasing is turned back
        // on right after.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        noThanksText.setOnClickListener(new NavigationClickListener(this, 0));
        // The host must be an MDSelfInkStampActivity; its hideNoThanks flag hides the link but
        // keeps its space, because INVISIBLE is used.
        if (((MDSelfInkStampActivity) getActivity()).hideNoThanks) {
            noThanksText.setVisibility(View.INVISIBLE);
        }

        Button purchaseButton=contentView.findViewById(R.id.button_purchase);
        // Button tint and text colour come from hex strings in the price table and are applied
        // only when those strings are set.
        if (!TextUtils.isEmpty(MDSelfInkStampPriceTable.getPcu_welcome_btn_color())) {
            ViewCompat.setBackgroundTintList(purchaseButton, ColorStateList.valueOf(ColorUtil.colorWithHexString(MDSelfInkStampPriceTable.getPcu_welcome_btn_color())));
        }

        if (!TextUtils.isEmpty(MDSelfInkStampPriceTable.getPcu_welcome_btn_text_color())) {

            purchaseButton.setTextColor(ColorUtil.colorWithHexString(MDSelfInkStampPriceTable.getPcu_welcome_btn_text_color()));
        }
        purchaseButton.setOnClickListener(new NavigationClickListener(this, 1));

        // The pager is set up only after the banner step: from the image callback, from either API
        // result, or at once when there is no banner url.
        String productBannerUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (!TextUtils.isEmpty(productBannerUrl)) {
            // Urls ending in jpg, jpeg or png are loaded as a picture; any other url is fetched as
            // JSON that configures a live banner.
            if (productBannerUrl.endsWith("jpg") || productBannerUrl.endsWith("jpeg") || productBannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(productBannerUrl, bannerImage, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String url, View view, Bitmap loadedImage) {

                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) view.getLayoutParams();

                        if (loadedImage != null) {
                            params1.width = DeviceUtil.getScreenWidth(getActivity());

                            int screenWidth = DeviceUtil.getScreenWidth(getActivity());
                            // Scales the banner to screen width and keeps its aspect ratio,
                            // multiplying before dividing to keep integer precision, e.g. 1080 x
                            // 400 / 1200 = 360.
                            params1.height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params1);

                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        setupPager();
                    }
                });
            } else {


                ApiStores api1 = ApiClient.getService(ApiStores.class);
                io.reactivex.rxjava3.core.Observable<JSONObject> call = api1.getJSONFromUrl(productBannerUrl);
                ApiCallback<JSONObject> callback1 = new ApiCallback<JSONObject>() {
                    @Override
                    public void onFailure(String error) {
                        setupPager();
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // If the fragment has lost its context, the banner is skipped but
                        // setupPager still runs, and its activity check may then return at once.
                        if (getContext() != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            liveBanner = new LiveBannerView(getContext());
                            if (result != null) {
                                // Only a JSON object under "value" replaces the image banner with
                                // the LiveBannerView; without it the image banner stays and the
                                // live banner is never added.
                                JSONObject value = result.optJSONObject("value");

                                if (value != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    liveBanner.bindConfig(value);
                                    liveBanner.setLayoutParams(params);
                                    bannerContainer.addView(liveBanner);
                                }

                            }
                        }
                        setupPager();
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                ApiClient.request(call, callback1);
            }
        } else {
        setupPager();
        }

        // Limits the width of the controls area on devices that need it; the same call is repeated
        // on configuration change.
        DeviceExtUtil.limitContentWidth(controlsLayout,getActivity(),true);

        stopOnCreateViewTrace();
        return contentView;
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
        refreshNoThanksText();

        stopOnResumeTrace();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // calculate template size
        updatePageWidth();
        DeviceExtUtil.limitContentWidth(controlsLayout,getActivity(),true);

        if(pagerAdapter!=null) {
            int position = currentPosition;
            // currentPosition is a raw adapter position, so the upper check is against the huge
            // item count; a negative value falls back to 0.
            if(position<0 || position>pagerAdapter.getItemCount()){
                position=0;
            }
            if(pagerAdapter.getItemCount()>0){
                // Rebinding every page applies the new pageWidth to each page root and image.
                pagerAdapter.notifyDataSetChanged();
                pager.requestLayout();
                int targetPosition = pagerAdapter.wrapPosition(position);
                // The wrapped index is selected 200 ms later, giving the rebind and the requested
                // layout time to run first, so the preview matches the centred page.
                pager.postDelayed(() -> selectPage(targetPosition), 200);
            }
        }

    }

    //-----default-----

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, by the host's back handling when it implements
        // IBackPressable; true is returned for every item, so all of them count as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() instanceof IBackPressable) {
                    ((IBackPressable) getActivity()).onBackPressedV2();
                }
                break;
        }

        return true;
    }

} //eof-clz
