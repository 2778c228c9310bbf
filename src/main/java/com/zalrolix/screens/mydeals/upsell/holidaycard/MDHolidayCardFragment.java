/*
 * Shows holiday card templates in a horizontal carousel that loops through the template list,
 * along with a promo banner, a purchase button and a no-thanks or save-for-later link. The
 * carousel is built late: onCreateView calls loadBanner(true), and the banner's load callback
 * calls initDatas. initDatas fills templateIds, installs the adapter, scrolls to a position far
 * from zero and posts the snap helper attach. When scrolling stops, the snapped adapter position
 * is wrapped into selectedIndex, and the purchase button uses that index to pick the id it passes
 * on. pageWidth is shared by updatePageWidth, the layout listener, onResume and the adapter, and
 * it sets the size of each page.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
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
import android.view.ViewTreeObserver;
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.tracklib.MyDealsDesignTemplatesPageDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.OverlayDialog;

import java.util.ArrayList;
import java.util.List;

public class MDHolidayCardFragment
  extends MDBaseHolidayCardFragment
{
  /**
   * Banner at the top. loadBanner fills it, and tapping it opens PromoOverlayDialog.
   */
  public ImageView navigationImage;
  public TextView noThanksText;
  public RecyclerView pager;
  public LinearLayoutManager layoutManager;
  public ImagePagerAdapter pagerAdapter;
  /**
   * Set to null in onDestroy and created again in onCreate. The scroll listener checks it for null
   * before use.
   */
  public CustomPagerSnapHelper snapHelper = new CustomPagerSnapHelper();
  /**
   * Posts the delayed snap helper attach in initDatas. onDestroy sets it to null, so initDatas
   * creates a new one when needed.
   */
  public Handler handler = new Handler();
  /**
   * Unwrapped adapter position of the last snapped page, for example 15002. findTargetSnapPosition
   * and onConfigurationChanged use it directly.
   */
  public int currentPosition;
  /**
   * Index into templateIds, not an adapter position. setSelectedIndex caps it at the list size;
   * the purchase click checks it against both bounds.
   */
  public int selectedIndex = 0;
  /**
   * The adapter holds this same list object, so appends here show up in the carousel. The field is
   * final and initDatas only appends after a contains check, so ids are never duplicated or
   * replaced.
   */
  public final ArrayList<String> templateIds = new ArrayList();
  /**
   * Pixel width and height of each carousel page. A value of 0 means it has not been computed yet,
   * and initPageView checks for that.
   */
  public int pageWidth = 0;
  /**
   * Gates the restore check in initDatas. Once cleared, later calls skip that check.
   */
  public boolean restoreLastEdited = true;
  
  /**
   * Drops the adapter, layout manager, snap helper and handler. Listeners that read them check for
   * null, and onCreate and initDatas recreate the snap helper and handler.
   */
  public void onDestroy()
  {
    super.onDestroy();
    
    this.pagerAdapter = null;
    this.layoutManager = null;
    this.snapHelper = null;
    this.handler = null;
  }
  
  /**
   * On PAD_3x4 devices it uses the pager's measured height, which is 0 before layout. Otherwise it
   * takes the screen width minus 40dp and 60dp: at 1080px and density 3 that is 1080 - 120 - 180 =
   * 780. When content width is limited, it instead takes 40% of the smaller of screen width and
   * 600dp. If 600dp converts to 1200px on a 2560px screen, the result is 480.
   */
  public final void updatePageWidth()
  {
    if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4)
    {
      this.pageWidth = this.pager.getMeasuredHeight();
    }
    else
    {
      this.pageWidth = DeviceUtil.getScreenWidth(getActivity()) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0F) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
      if (DeviceExtUtil.INSTANCE.needLimitContentWidth(getContext())) {
        this.pageWidth = ((int)(Math.min(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.dp2px(600.0F)) * 0.4F));
      }
    }
  }
  
  /**
   * A field initializer runs only once per instance, but onDestroy sets the snap helper to null.
   * This check restores it whenever onCreate runs on an instance whose helper was cleared.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    startOnCreateTrace();
    super.onCreate(savedInstanceState);
    if (this.snapHelper == null) {
      this.snapHelper = new CustomPagerSnapHelper();
    }
    stopOnCreateTrace();
  }
  
  /**
   * Builds the static parts of the screen. The carousel itself is filled only after loadBanner's
   * image callback, so the pager has no adapter when this returns. The casts here and elsewhere
   * require the host to be an AppCompatActivity, and later an MDHolidayCardActivity.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
  {
    startOnCreateViewTrace(savedInstanceState);
    
    setHasOptionsMenu(true);
    // The up arrow and custom view are enabled but the bar is then hidden. Navigation relies on
    // the layout's own views.
    ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      if (actionBar.isShowing()) {
        actionBar.hide();
      }
    }
    this.containerView = inflater.inflate(R.layout.md_fragment_holidaycard, container, false);
    
    // Passes this fragment to the insets consumer so it can adjust the inflated root when window
    // insets arrive.
    WindowInsetsUtils.setViewApplyWindowInsets(this.containerView, new WindowInsetsConsumer(this));
    
    this.pager = ((RecyclerView)this.containerView.findViewById(R.id.pager));
    
    this.navigationImage = ((ImageView)this.containerView.findViewById(R.id.image_navigation));
    // true makes the banner callback build the template list once the image is loaded.
    loadBanner(true);
    
    this.navigationImage.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        new MDHolidayCardFragment.PromoOverlayDialog(MDHolidayCardFragment.this.getActivity(), 0).show();
      }
    });
    RelativeLayout containerPager = (RelativeLayout)this.containerView.findViewById(R.id.container_pager);
    TextView priceText = (TextView)this.containerView.findViewById(R.id.txt_price);
    
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // DENSITY_HIGH is 240 dpi, so the price is hidden on 160 or 240 dpi screens and kept on 320
    // dpi screens.
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      priceText.setVisibility(View.GONE);
    }
    this.noThanksText = ((TextView)this.containerView.findViewById(R.id.txt_nothanks));
    this.noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    this.noThanksText.getPaint().setAntiAlias(true);
    this.noThanksText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        MDHolidayCardFragment.this.onNoThanksClicked();
      }
    });
    Button purchaseButton = (Button)this.containerView.findViewById(R.id.button_purchase);
    // Button colors come from the price table as hex strings. They are applied only when
    // non-empty, so an empty value keeps the layout's colors.
    if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_color())) {
      ViewCompat.setBackgroundTintList(purchaseButton, ColorStateList.valueOf(ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_color())));
    }
    if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color())) {
      purchaseButton.setTextColor(ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color()));
    }
    purchaseButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Navigation needs the manager to be ready and the shown ids to number at least as many as
        // the server templates. That is only true after initDatas has added every template. The
        // tracking event is sent either way.
        ArrayList<String> ids = MDHolidayCardFragment.this.templateIds;
        ArrayList<MDHolidayCardTemplate> templates = MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates();
        if ((MDHolidayCardTemplateManager.isReady()) && (ids != null) && (templates != null) && (ids.size() >= templates.size()))
        {
          MDHolidayCardActivity activity = (MDHolidayCardActivity)MDHolidayCardFragment.this.getActivity();
          // An index outside the list sends an empty id instead of failing. For example,
          // selectedIndex -1 after clamping an empty list gives "".
          String id = (MDHolidayCardFragment.this.selectedIndex < 0) || (MDHolidayCardFragment.this.selectedIndex >= ids.size()) ? "" : ids.get(MDHolidayCardFragment.this.selectedIndex);
          activity.jumpToPersonalize(id);
        }
        AmplitudePlanEventHelper.myDealsPersonalizeCtaClicked("HolidayCards");
      }
    });
    stopOnCreateViewTrace();
    return this.containerView;
  }
  
  /**
   * A checkout entry uses banner A and its placeholder; any other entry uses banner B. The
   * placeholder is set first, and the full-size load then updates the same view.
   * onConfigurationChanged passes false so only the banner is refreshed, not the adapter.
   */
  public final void loadBanner(final boolean withTemplates)
  {
    String urlB = MDHolidayCardPriceTable.getBannerBUrl();
    if (((MDHolidayCardActivity)getActivity()).getMComeFrom() == COME_FROM.CHECKOUT)
    {
      urlB = MDHolidayCardPriceTable.getBannerAUrl();
      
      ImageUtil.setImageResource(AppInfo.getApplication(), this.navigationImage, R.drawable.banner_slot_hc_a);
    }
    else
    {
      ImageUtil.setImageResource(AppInfo.getApplication(), this.navigationImage, R.drawable.banner_slot_hc_b);
    }
    MDResourceHelper.getInstance().loadImageFullSize(urlB, this.navigationImage, new MDResourceHelper.OnImageLoadedListener()
    {
      public void onImageLoaded(String imgFilePath, View targetView, Bitmap bitmap)
      {
        // With a bitmap, the banner fills the screen width and keeps its aspect ratio: a 1200x400
        // image on a 1080px screen gets a height of 400*1080/1200 = 360. With a null bitmap the
        // existing params are applied again unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetView.getLayoutParams();
        if (bitmap != null)
        {
          params.width = DeviceUtil.getScreenWidth(MDHolidayCardFragment.this.getActivity());
          
          int width = DeviceUtil.getScreenWidth(MDHolidayCardFragment.this.getActivity());
          params.height = (bitmap.getHeight() * width / bitmap.getWidth());
        }
        targetView.setLayoutParams(params);
        ((ImageView)targetView).setScaleType(ImageView.ScaleType.FIT_XY);
        // Templates load on this path even when the bitmap is null, so a failed banner does not
        // block the carousel.
        if (withTemplates) {
          MDHolidayCardFragment.this.initDatas(MDHolidayCardFragment.this.templateIds);
        }
      }
    });
  }
  
  /**
   * Builds the id list in two passes and then sets up the pager. The first pass takes cart ids
   * that are not server templates; the second appends server templates. With server [t1,t2] and a
   * matching cart item t9 the list becomes [t9,t1,t2]. Running it again adds nothing new because
   * of the contains checks.
   */
  private void initDatas(ArrayList<String> templateIds)
  {
    // The banner callback can arrive after the fragment has left its activity. Building views then
    // would use a null context.
    if (getActivity() == null) {
      return;
    }
    // Resets an index left over from a longer list so it cannot point past the end.
    if ((this.selectedIndex >= templateIds.size()) && (this.selectedIndex > 0)) {
      setSelectedIndex(0);
    }
    ArrayList<MDHolidayCardTemplate> templates = MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates();
    
    Log.d("zzzzz", "initDatas--->templates.size = " + (templates == null ? 0 : templates.size()));
    
    ArrayList<String> serverTemplateIds = new ArrayList();
    
    // Collects server ids first so the cart pass can skip them. That keeps the server templates in
    // server order after any cart-only ids.
    if ((templates != null) && (templates.size() > 0)) {
      for (int i = 0; i < templates.size(); i++)
      {
        MDHolidayCardTemplate temp = templates.get(i);
        if ((temp.getTemplateID() != null) && (temp.getTemplateID().length() > 0)) {
          serverTemplateIds.add(temp.getTemplateID());
        }
      }
    }
    List<MDHolidayCardCart.CardItem> carItems = MDHolidayCardCart.getInstance().getItems();
    if ((carItems != null) && (carItems.size() > 0)) {
      for (int i = 0; i < carItems.size(); i++)
      {
        MDHolidayCardCart.CardItem item = carItems.get(i);
        // A cart id is taken only if it is non-empty, not already listed, not a server id, and its
        // item type equals the value on the last line of this condition.
        if ((item.getTemplateId() != null) && (item.getTemplateId().length() > 0) && 
          (!templateIds.contains(item.getTemplateId())) && 
          (!serverTemplateIds.contains(item.getTemplateId())) && 
          (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B().value.equals(item.getType()))) {
          templateIds.add(item.getTemplateId());
        }
      }
    }
    // Appends every non-empty server id not yet listed. This pass makes the purchase check
    // ids.size() >= templates.size() pass once the list is complete.
    if ((templates != null) && (templates.size() > 0)) {
      for (int i = 0; i < templates.size(); i++)
      {
        MDHolidayCardTemplate temp = templates.get(i);
        if ((temp.getTemplateID() != null) && (temp.getTemplateID().length() > 0) && 
          (!templateIds.contains(temp.getTemplateID()))) {
          templateIds.add(temp.getTemplateID());
        }
      }
    }
    // The adapter gets this same list, so its count and bindings follow later appends.
    this.pagerAdapter = new ImagePagerAdapter(this, templateIds);
    
    this.pager.setAdapter(this.pagerAdapter);
    
    // Orientation 0 is horizontal and false keeps the normal order, giving a left-to-right
    // carousel.
    this.layoutManager = new LinearLayoutManager(getContext(), 0, false);
    this.pager.setLayoutManager(this.layoutManager);
    
    this.pager.setBackgroundColor(16711680);
    this.pager.setBackgroundResource(R.drawable.empty);
    this.pager.setVisibility(View.INVISIBLE);
    
    this.pager.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
      
      // State 0 is idle. Once a fling or drag ends, the centered child gives the raw position,
      // kept in currentPosition, and the wrapped index. With 3 templates, position 15002 gives
      // index 2.
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        if ((MDHolidayCardFragment.this.snapHelper != null) && (newState == 0))
        {
          View centerView = MDHolidayCardFragment.this.snapHelper.findSnapView(MDHolidayCardFragment.this.layoutManager);
          if (centerView != null)
          {
            int position = MDHolidayCardFragment.this.pager.getChildAdapterPosition(centerView);
            MDHolidayCardFragment.this.currentPosition = position;
            List templateIds = MDHolidayCardFragment.this.pagerAdapter.templateIds;
            if (position >= templateIds.size()) {
              position %= templateIds.size();
            }
            MDHolidayCardFragment.this.setSelectedIndex(position);
          }
        }
      }
    });
    // Tapping a page goes to a listener that holds this fragment.
    ItemClickSupport.addTo(this.pager).mOnItemClickListener = new HolidayCardItemClickListener(this);
    if (!templateIds.isEmpty())
    {
      // The last edited template is restored only when caching is on; otherwise the start position
      // is the first template.
      String previewTemplateID = MDCardCacheManager.getInstance().enableCache() ? MDHolidayCardCart.getInstance().getLastEditTemplateId() : "";
      if (this.restoreLastEdited)
      {
        MDProductJsonManager productJsonManager = MDProductJsonManager.INSTANCE;
        // When a product of type 1 exists and the upsell came from BC, the restore is dropped once
        // and the flag cleared. Later calls then skip this block and keep the cached id.
        if (MDProductJsonManager.hasProductType1())
        {
          MyDealsSDKManager.getInstance();MDUpsellFrom from = MyDealsSDKManager.getUpsellFrom();
          if (MDUpsellFrom.isFromBC(from))
          {
            this.restoreLastEdited = false;
            previewTemplateID = "";
          }
        }
      }
      // Start far from position 0 so the endless pager can be scrolled both ways
      if (!TextUtils.isEmpty(previewTemplateID))
      {
        // With 4 templates and the preview at index 2 this scrolls to 20002, which wraps to index
        // 2. An id missing from the list gives indexOf -1, that is 19999, the last template.
        int position = templateIds.indexOf(previewTemplateID);
        this.pager.scrollToPosition(templateIds.size() * 5000 + position);
      }
      else
      {
        this.pager.scrollToPosition(templateIds.size() * 5000);
      }
    }
    if (this.handler == null) {
      this.handler = new Handler();
    }
    // The snap helper is attached 100 ms later through a runnable holding this fragment, not
    // immediately after the first scroll.
    this.handler.postDelayed(new AttachSnapHelperRunnable(this), 100L);
    
    // Page size is computed here, after the adapter is set, and corrected again once the pager has
    // been laid out.
    initPageView();
  }
  
  /**
   * Caps the index at the last template: with 3 ids a request of 5 becomes 2. Negative values pass
   * through, and an empty list gives -1, which the purchase click turns into an empty id. Any
   * exception falls back to 0.
   */
  public final void setSelectedIndex(int selectedIndex)
  {
    try
    {
      int count = this.templateIds.size();
      this.selectedIndex = (selectedIndex >= count ? this.templateIds.size() - 1 : selectedIndex);
    }
    catch (Exception e)
    {
      this.selectedIndex = 0;
    }
  }
  
  /**
   * Computes the page width only if it is still unset. It then waits for one layout pass to make
   * sure a page is no taller than the pager.
   */
  private void initPageView()
  {
    if (this.pageWidth <= 0)
    {
      updatePageWidth();
      
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("initPageView, page_width: "), this.pageWidth, "HolidayCard_Size");
    }
    this.pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public void onGlobalLayout()
      {
        // Removed on first call so the check runs once per initPageView call, not on every layout.
        MDHolidayCardFragment.this.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Shrinks the page to the pager height when it is larger or unset, but only once a real
        // height exists. A width of 780 in a 600px-high pager becomes 600, so the square pages
        // fit.
        if (((MDHolidayCardFragment.this.pageWidth > MDHolidayCardFragment.this.pager.getMeasuredHeight()) || (MDHolidayCardFragment.this.pageWidth <= 0)) && (MDHolidayCardFragment.this.pager.getMeasuredHeight() > 0)) {
          MDHolidayCardFragment.this.pageWidth = MDHolidayCardFragment.this.pager.getMeasuredHeight();
        }
      }
    });
  }
  
  /**
   * Home goes to the activity's onBackPressedV2 when it implements IBackPressable. Every item is
   * reported as handled, including ones this method ignores.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
    {
      FragmentActivity activity = getActivity();
      if (activity instanceof IBackPressable) {
        ((IBackPressable)activity).onBackPressedV2();
      }
    }
    return true;
  }
  
  /**
   * Decides the action by comparing the link's current text with the localized save-for-later
   * string. The result therefore depends on updateNoThanksText having run. A completed payment
   * goes straight to showError.
   */
  public final void onNoThanksClicked()
  {
    if (((MDHolidayCardActivity)getActivity()).isPaymentComplete)
    {
      ((MDHolidayCardActivity)getActivity()).showError();
      return;
    }
    if (this.noThanksText.getText().toString().equals(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER)))
    {
      ((MDHolidayCardActivity)getActivity()).showSaveForLaterDialog();
      
      AmplitudePlanEventHelper.myDealsProjectSavedClicked("HolidayCards");
    }
    else
    {
      // Unlinks the current product before showError on the no-thanks path.
      if (!((MDHolidayCardActivity)getActivity()).isPaymentComplete) {
        MDProductJsonManager.INSTANCE.unlinkCurrentProduct();
      }
      ((MDHolidayCardActivity)getActivity()).showError();
    }
  }
  
  /**
   * Shows save-for-later only when editing an envelope with caching on, no completed payment and
   * no skipped upsell. Every other case, or a detached fragment, shows no-thanks.
   */
  public final void updateNoThanksText()
  {
    if (this.noThanksText == null) {
      return;
    }
    if (((getActivity() != null) && (((MDHolidayCardActivity)getActivity()).isEnvelopeEdit()) && (MDCardCacheManager.getInstance().enableCache()) && (!((MDHolidayCardActivity)getActivity()).isPaymentComplete) && (!((MDHolidayCardActivity)getActivity()).isUpsellSkipped))) {
      this.noThanksText.setText(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER));
    } else {
      this.noThanksText.setText(FPLocalize.getString(R.string.TXT_NO_THANKS));
    }
  }
  
  public void onStart()
  {
    startOnStartTrace();
    super.onStart();
    stopOnStartTrace();
  }
  
  /**
   * Each resume hides the bar, refreshes the link text, keeps the page within the pager height,
   * applies the configured status bar color and sends the page-displayed event.
   */
  public void onResume()
  {
    startOnResumeTrace();
    super.onResume();
    
    ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
    if (ab.isShowing()) {
      ab.hide();
    }
    updateNoThanksText();
    
    int pageW = this.pageWidth;
    // Same cap as the layout listener, but using >= and only once the pager has been measured. A
    // width of 780 with height 600 becomes 600.
    if ((pageW >= this.pager.getMeasuredHeight()) && (this.pager.getMeasuredHeight() > 0))
    {
      pageW = this.pager.getMeasuredHeight();
      com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("onResume, page_width: "), pageW, "HolidayCard_Size");
      this.pageWidth = pageW;
    }
    if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_status_bar_color()))
    {
      int color = ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_status_bar_color());
      DeviceUtil.setWindowStatusBarColorByColorValue(getActivity(), color);
    }
    TrackEventManager.INSTANCE.dispatch(new MyDealsDesignTemplatesPageDisplayedEvent("HolidayCards"));
    stopOnResumeTrace();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    startOnViewCreatedTrace(savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
    stopOnViewCreatedTrace();
  }
  
  /**
   * Overlay shown from the banner tap, loading the promo page URL from the price table.
   */
  private class PromoOverlayDialog
    extends OverlayDialog
  {
    @Override
    public String getServerUrl()
    {
      return MDHolidayCardPriceTable.getPromoOverlayUrl();
    }
    
    public PromoOverlayDialog(Activity activity, int themeResId)
    {
      super(activity, themeResId);
    }
  }
  
  /**
   * Refreshes the banner without rebuilding the list, recomputes the page width for the new
   * screen, and rebinds every page so it picks up that width. The scroll back is posted so it runs
   * after the current handling.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    loadBanner(false);
    updatePageWidth();
    if (this.pagerAdapter != null)
    {
      this.pagerAdapter.notifyDataSetChanged();
      int scrollPosition = this.currentPosition;
      if ((scrollPosition < 0) || (scrollPosition > this.pagerAdapter.getItemCount())) {
        scrollPosition = 0;
      }
      if (this.pagerAdapter.getItemCount() > 0) {
        final int position = scrollPosition;
        this.pager.post(() -> this.pager.scrollToPosition(position));
      }
    }
  }
  
  /**
   * Snaps by the center of the target page rather than its start. It also limits each fling to the
   * page next to currentPosition.
   */
  public class CustomPagerSnapHelper
    extends PagerSnapHelper
  {
    /**
     * Returns the {x, y} scroll still needed. An axis the layout manager cannot scroll gets 0.
     * Helpers are created lazily and reused.
     */
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
    {
      int[] out = new int[2];
      if (layoutManager.canScrollHorizontally())
      {
        if (this.horizontalHelper == null) {
          this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        out[0] = getDistanceToCenter(layoutManager, targetView, this.horizontalHelper);
      }
      else
      {
        out[0] = 0;
      }
      if (layoutManager.canScrollVertically())
      {
        if (this.verticalHelper == null) {
          this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        out[1] = getDistanceToCenter(layoutManager, targetView, this.verticalHelper);
      }
      else
      {
        out[1] = 0;
      }
      return out;
    }
    
    /**
     * childEnd actually holds the child's center, start plus half its size. With start 100, size
     * 600, padding start 0 and total space 1000, it returns 400 - 500 = -100, a scroll of 100px
     * toward the start.
     */
    public int getDistanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper)
    {
      int childStart = helper.getDecoratedStart(targetView);
      int childEnd = childStart + helper.getDecoratedMeasurement(targetView) / 2;
      int containerCenter;
      if (layoutManager.getClipToPadding())
      {
        int startAfterPadding = helper.getStartAfterPadding();
        containerCenter = startAfterPadding + helper.getTotalSpace() / 2;
      }
      else
      {
        // Without clip-to-padding the container center is half its end edge, which includes
        // padding.
        containerCenter = helper.getEnd() / 2;
      }
      return childEnd - containerCenter;
    }
    
    /**
     * Returns -1 when there are no items, no attached child or no position. A positive velocity on
     * the scrolling axis counts as forward, and zero counts as backward.
     */
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
    {
      if (layoutManager.getItemCount() == 0) {
        return -1;
      }
      View mStartMostChildView = null;
      if (layoutManager.canScrollVertically())
      {
        if (this.verticalHelper == null) {
          this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        mStartMostChildView = findStartmostChild(layoutManager, this.verticalHelper);
      }
      else if (layoutManager.canScrollHorizontally())
      {
        if (this.horizontalHelper == null) {
          this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        mStartMostChildView = findStartmostChild(layoutManager, this.horizontalHelper);
      }
      if (mStartMostChildView == null) {
        return -1;
      }
      int centerPosition = layoutManager.getPosition(mStartMostChildView);
      if (centerPosition == -1) {
        return -1;
      }
      boolean forwardDirection =
      
        layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
      if (forwardDirection) {
        // Moves from the start-most child to the last attached one. With 3 children starting at
        // 19999 this gives 20001.
        centerPosition += layoutManager.getChildCount() - 1;
      }
      // Snap at most one page away from the current position
      if (forwardDirection)
      {
        // Both branches give currentPosition + 1 forward and currentPosition - 1 backward, because
        // a difference of one already equals that position. With currentPosition 20000: forward
        // gives 20001, backward gives 19999.
        if (MDHolidayCardFragment.this.currentPosition - centerPosition == -1) {
          return centerPosition;
        }
        return MDHolidayCardFragment.this.currentPosition + 1;
      }
      if (MDHolidayCardFragment.this.currentPosition - centerPosition == 1) {
        return centerPosition;
      }
      return MDHolidayCardFragment.this.currentPosition - 1;
    }
    
    /**
     * Returns the attached child with the smallest decorated start, keeping the first one on ties.
     * Returns null when nothing is attached.
     */
    @Nullable
    public View findStartmostChild(RecyclerView.LayoutManager manager, @NonNull OrientationHelper helper)
    {
      int childCount = manager.getChildCount();
      if (childCount == 0) {
        return null;
      }
      View startmostChild = null;
      int absClosest = Integer.MAX_VALUE;
      for (int i = 0; i < childCount; i++)
      {
        View child = manager.getChildAt(i);
        int childStart = helper.getDecoratedStart(child);
        if (childStart < absClosest)
        {
          absClosest = childStart;
          startmostChild = child;
        }
      }
      return startmostChild;
    }
    
    /**
     * Created on first use from the layout manager passed then, and reused after that.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;
  }
  
  /**
   * Binds each adapter position to a card view for a template id, wrapping positions so the list
   * repeats without end.
   */
  public class ImagePagerAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    public final Fragment fragment;
    public final List<?> templateIds;
    
    public ImagePagerAdapter(Fragment fragment, ArrayList<String> templateIds)
    {
      this.fragment = fragment;
      this.templateIds = templateIds;
    }
    
    // Practically endless; positions wrap around the template list
    public int getItemCount()
    {
      if ((this.templateIds == null) || (this.templateIds.isEmpty())) {
        return 0;
      }
      // Integer.MAX_VALUE. The start position size*5000 stays below it for lists under about
      // 429,000 templates.
      return 2147483647;
    }
    
    /**
     * Inflates one page and stores its root, container and progress views in the holder for
     * binding.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
      LayoutInflater in = LayoutInflater.from(this.fragment.getActivity());
      View myView = in.inflate(R.layout.md_item_holidaycard_template, parent, false);
      
      MDHolidayCardFragment.ImagePagerHolder holder = new MDHolidayCardFragment.ImagePagerHolder(myView);
      holder.itemView = myView;
      holder.templateRoot = ((FrameLayout)myView.findViewById(R.id.template_root));
      holder.templateContainer = ((ViewGroup)myView.findViewById(R.id.template_container));
      holder.loadingView = ((ProgressBar)myView.findViewById(R.id.loading));
      return holder;
    }
    
    /**
     * Wraps the position, for example 7 with 3 ids gives 1, then resets the page size and clears
     * the container. Clearing lets a recycled holder drop its previous card before the new one is
     * added. Failures are logged so one bad template leaves an empty page instead of a crash.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
      final List<?> templateIds = this.templateIds;
      // Binding only happens when the count is non-zero, so the list is not empty and the modulo
      // is defined here.
      if (position >= templateIds.size()) {
        position %= templateIds.size();
      }
      final MDHolidayCardFragment.ImagePagerHolder vh = (MDHolidayCardFragment.ImagePagerHolder)holder;
      vh.templateRoot.getLayoutParams().width = MDHolidayCardFragment.this.pageWidth;
      vh.templateContainer.removeAllViews();
      if (templateIds == null) {
        return;
      }
      try
      {
        if ((templateIds.size() <= 0) || (this.fragment == null) || (this.fragment.getActivity() == null)) {
          return;
        }
        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate((String)templateIds.get(position));
        
        int holderWidth = MDHolidayCardFragment.this.pageWidth;
        int holderHeight = MDHolidayCardFragment.this.pageWidth;
        // Templates taller than wide get a narrower root, 85% of the page: 600 becomes 510. The
        // card itself is still created at pageWidth by pageWidth.
        if (template.getWebW() < template.getWebH()) {
          vh.templateRoot.getLayoutParams().width = ((int)(MDHolidayCardFragment.this.pageWidth * 0.85F));
        }
        // The listener disables the card and shows the spinner while loading. On success or
        // failure it re-enables the card and shows the container again; success also refreshes the
        // mask edit helper.
        View templateView = CardViewManager.getInstance().createCardView(this.fragment.getActivity(), template, holderWidth, holderHeight, false, false, new CardView.PageLoadingListener()
        {
          private CardView loadingCard;

          public void onPageFailed()
          {
            if (loadingCard != null) {
              loadingCard.setEnabled(true);
            }
            if (vh.loadingView != null) {
              vh.loadingView.setVisibility(View.GONE);
            }
            if (vh.templateContainer != null) {
              vh.templateContainer.setVisibility(View.VISIBLE);
            }
          }
          
          public void onPageDiecutReady(CardView cardView)
          {
            cardView.setEnabled(true);
            if (vh.loadingView != null) {
              vh.loadingView.setVisibility(View.GONE);
            }
            if (vh.templateContainer != null) {
              vh.templateContainer.setVisibility(View.VISIBLE);
            }
            if (cardView.getImageTouchView() != null)
            {
              PhotoEditHelperBase maskEditHelper = cardView.getImageTouchView().getMaskHelper();
              if (maskEditHelper != null) {
                maskEditHelper.notifyChanged();
              }
            }
          }
          
          public void onPageStarted(CardView cardView)
          {
            loadingCard = cardView;
            cardView.setEnabled(false);
            if (vh.loadingView != null) {
              vh.loadingView.setVisibility(View.VISIBLE);
            }
            if (vh.templateContainer != null) {
              vh.templateContainer.setVisibility(View.INVISIBLE);
            }
          }
        });
        vh.templateContainer.addView(templateView, 0);
      }
      catch (Exception e)
      {
        LoggerUtil.logException("exception:", e);
      }
    }
  }
  
  /**
   * Declares its own itemView field, which hides the inherited one. onCreateViewHolder sets both
   * to the same view.
   */
  public static class ImagePagerHolder
    extends RecyclerView.ViewHolder
  {
    public ViewGroup templateContainer;
    public FrameLayout templateRoot;
    public View itemView;
    public ProgressBar loadingView;
    
    public ImagePagerHolder(View itemView)
    {
      super(itemView);
    }
  }
}
