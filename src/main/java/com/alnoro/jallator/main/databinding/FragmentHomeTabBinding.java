/*
 * Binds the views of the fragment_home_tab layout to typed final fields so calling code can reach
 * them without repeated lookups. inflate builds the view tree from the layout, optionally adds it
 * to a parent, and hands the root to bind. bind looks up each required child by ID in a fixed
 * order, stops at the first one that is absent, and otherwise passes all found views to the
 * constructor. Because every field is final, one instance stays tied to the single inflated tree
 * it was built from.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.fpie.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class FragmentHomeTabBinding implements ViewBinding {
  /**
   * Top element of the inflated tree; bind casts the view it receives to RelativeLayout, so the
   * layout's top element has to be one.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Each TextView field holds the child whose ID is the field name in snake case, for example
   * btnCardCta from R.id.btn_card_cta; the Middle fields come from the matching _middle IDs.
   */
  @NonNull
  public final TextView btnCardCta;

  @NonNull
  public final TextView btnCardCtaMiddle;

  @NonNull
  public final TextView btnCta;

  @NonNull
  public final TextView btnCtaMiddle;

  @NonNull
  public final TextView btnFpaCta;

  @NonNull
  public final TextView btnFpaCtaMiddle;

  @NonNull
  public final TextView btnGiftCta;

  @NonNull
  public final TextView btnGiftCtaMiddle;

  @NonNull
  public final TextView btnPtCta;

  @NonNull
  public final TextView btnPtCtaMiddle;

  /**
   * Pager fields come from the *_home_viewpager IDs; pbHomeViewpager has no prefixed indicator
   * field, while the plain indicator field comes from the unprefixed R.id.indicator.
   */
  @NonNull
  public final LoopViewPager cardHomeViewpager;

  @NonNull
  public final CirclePageIndicator cardIndicator;

  /**
   * A ComposeView, so its content is set from Compose code rather than from the layout XML; bind
   * only checks that the view exists.
   */
  @NonNull
  public final ComposeView composeTabBar;

  @NonNull
  public final LoopViewPager fpaHomeViewpager;

  @NonNull
  public final CirclePageIndicator fpaIndicator;

  @NonNull
  public final LoopViewPager giftHomeViewpager;

  @NonNull
  public final CirclePageIndicator giftIndicator;

  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final LoopViewPager pbHomeViewpager;

  @NonNull
  public final LoopViewPager ptHomeViewpager;

  @NonNull
  public final CirclePageIndicator ptIndicator;

  @NonNull
  public final TextView tvCardLabel;

  @NonNull
  public final TextView tvFpaLabel;

  @NonNull
  public final TextView tvGiftLabel;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvPtLabel;

  /**
   * The five view_* RelativeLayout containers are children found by ID and are separate objects
   * from rootView, the layout's top element.
   */
  @NonNull
  public final RelativeLayout viewCard;

  @NonNull
  public final RelativeLayout viewFpa;

  @NonNull
  public final RelativeLayout viewGift;

  @NonNull
  public final RelativeLayout viewPb;

  @NonNull
  public final RelativeLayout viewPt;

  /**
   * Stores the views as given with no checks; bind is the path that guarantees each argument was
   * found in the tree, so direct callers must supply non-null views themselves.
   */
  public FragmentHomeTabBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCardCta,
      @NonNull TextView btnCardCtaMiddle, @NonNull TextView btnCta, @NonNull TextView btnCtaMiddle,
      @NonNull TextView btnFpaCta, @NonNull TextView btnFpaCtaMiddle, @NonNull TextView btnGiftCta,
      @NonNull TextView btnGiftCtaMiddle, @NonNull TextView btnPtCta,
      @NonNull TextView btnPtCtaMiddle, @NonNull LoopViewPager cardHomeViewpager,
      @NonNull CirclePageIndicator cardIndicator, @NonNull ComposeView composeTabBar,
      @NonNull LoopViewPager fpaHomeViewpager, @NonNull CirclePageIndicator fpaIndicator,
      @NonNull LoopViewPager giftHomeViewpager, @NonNull CirclePageIndicator giftIndicator,
      @NonNull CirclePageIndicator indicator, @NonNull LoopViewPager pbHomeViewpager,
      @NonNull LoopViewPager ptHomeViewpager, @NonNull CirclePageIndicator ptIndicator,
      @NonNull TextView tvCardLabel, @NonNull TextView tvFpaLabel, @NonNull TextView tvGiftLabel,
      @NonNull TextView tvLabel, @NonNull TextView tvPtLabel, @NonNull RelativeLayout viewCard,
      @NonNull RelativeLayout viewFpa, @NonNull RelativeLayout viewGift,
      @NonNull RelativeLayout viewPb, @NonNull RelativeLayout viewPt) {
    this.rootView = rootView;
    this.btnCardCta = btnCardCta;
    this.btnCardCtaMiddle = btnCardCtaMiddle;
    this.btnCta = btnCta;
    this.btnCtaMiddle = btnCtaMiddle;
    this.btnFpaCta = btnFpaCta;
    this.btnFpaCtaMiddle = btnFpaCtaMiddle;
    this.btnGiftCta = btnGiftCta;
    this.btnGiftCtaMiddle = btnGiftCtaMiddle;
    this.btnPtCta = btnPtCta;
    this.btnPtCtaMiddle = btnPtCtaMiddle;
    this.cardHomeViewpager = cardHomeViewpager;
    this.cardIndicator = cardIndicator;
    this.composeTabBar = composeTabBar;
    this.fpaHomeViewpager = fpaHomeViewpager;
    this.fpaIndicator = fpaIndicator;
    this.giftHomeViewpager = giftHomeViewpager;
    this.giftIndicator = giftIndicator;
    this.indicator = indicator;
    this.pbHomeViewpager = pbHomeViewpager;
    this.ptHomeViewpager = ptHomeViewpager;
    this.ptIndicator = ptIndicator;
    this.tvCardLabel = tvCardLabel;
    this.tvFpaLabel = tvFpaLabel;
    this.tvGiftLabel = tvGiftLabel;
    this.tvLabel = tvLabel;
    this.tvPtLabel = tvPtLabel;
    this.viewCard = viewCard;
    this.viewFpa = viewFpa;
    this.viewGift = viewGift;
    this.viewPb = viewPb;
    this.viewPt = viewPt;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, giving callers the whole inflated
   * tree.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and then adds the root by hand, because
   * LayoutInflater.inflate returns the parent rather than the layout root when asked to attach,
   * and bind needs the layout root. Passing parent still lets the root's layout parameters be
   * resolved against it. When attachToParent is true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding only if every required child is present; lookups use
   * ViewBindings.findChildViewById, which searches below rootView rather than matching rootView
   * itself.
   */
  @NonNull
  public static FragmentHomeTabBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was missing.
    int id;
    // Labeled block: any absent view breaks out to the error path after it, skipping the
    // constructor call at the end of the block.
    missingId: {
      id = R.id.btn_card_cta;
      TextView btnCardCta = ViewBindings.findChildViewById(rootView, id);
      // Every lookup is followed by a null check like this one, so the order of these blocks
      // decides which ID is reported when several views are absent.
      if (btnCardCta == null) {
        break missingId;
      }

      id = R.id.btn_card_cta_middle;
      TextView btnCardCtaMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnCardCtaMiddle == null) {
        break missingId;
      }

      id = R.id.btn_cta;
      TextView btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.btn_cta_middle;
      TextView btnCtaMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnCtaMiddle == null) {
        break missingId;
      }

      id = R.id.btn_fpa_cta;
      TextView btnFpaCta = ViewBindings.findChildViewById(rootView, id);
      if (btnFpaCta == null) {
        break missingId;
      }

      id = R.id.btn_fpa_cta_middle;
      TextView btnFpaCtaMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnFpaCtaMiddle == null) {
        break missingId;
      }

      id = R.id.btn_gift_cta;
      TextView btnGiftCta = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftCta == null) {
        break missingId;
      }

      id = R.id.btn_gift_cta_middle;
      TextView btnGiftCtaMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftCtaMiddle == null) {
        break missingId;
      }

      id = R.id.btn_pt_cta;
      TextView btnPtCta = ViewBindings.findChildViewById(rootView, id);
      if (btnPtCta == null) {
        break missingId;
      }

      id = R.id.btn_pt_cta_middle;
      TextView btnPtCtaMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnPtCtaMiddle == null) {
        break missingId;
      }

      id = R.id.card_home_viewpager;
      LoopViewPager cardHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeViewpager == null) {
        break missingId;
      }

      id = R.id.card_indicator;
      CirclePageIndicator cardIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardIndicator == null) {
        break missingId;
      }

      // Like the other four *layout_bottom_btns lookups, this LinearLayout must exist for bind to
      // succeed but is not passed to the constructor, so it has no field.
      id = R.id.card_layout_bottom_btns;
      LinearLayout cardLayoutBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (cardLayoutBottomBtns == null) {
        break missingId;
      }

      id = R.id.compose_tab_bar;
      ComposeView composeTabBar = ViewBindings.findChildViewById(rootView, id);
      if (composeTabBar == null) {
        break missingId;
      }

      id = R.id.fpa_home_viewpager;
      LoopViewPager fpaHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (fpaHomeViewpager == null) {
        break missingId;
      }

      id = R.id.fpa_indicator;
      CirclePageIndicator fpaIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fpaIndicator == null) {
        break missingId;
      }

      id = R.id.fpa_layout_bottom_btns;
      LinearLayout fpaLayoutBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (fpaLayoutBottomBtns == null) {
        break missingId;
      }

      id = R.id.gift_home_viewpager;
      LoopViewPager giftHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (giftHomeViewpager == null) {
        break missingId;
      }

      id = R.id.gift_indicator;
      CirclePageIndicator giftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (giftIndicator == null) {
        break missingId;
      }

      id = R.id.gift_layout_bottom_btns;
      LinearLayout giftLayoutBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (giftLayoutBottomBtns == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.layout_bottom_btns;
      LinearLayout layoutBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBtns == null) {
        break missingId;
      }

      id = R.id.pb_home_viewpager;
      LoopViewPager pbHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeViewpager == null) {
        break missingId;
      }

      id = R.id.pt_home_viewpager;
      LoopViewPager ptHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (ptHomeViewpager == null) {
        break missingId;
      }

      id = R.id.pt_indicator;
      CirclePageIndicator ptIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ptIndicator == null) {
        break missingId;
      }

      id = R.id.pt_layout_bottom_btns;
      LinearLayout ptLayoutBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (ptLayoutBottomBtns == null) {
        break missingId;
      }

      id = R.id.tv_card_label;
      TextView tvCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLabel == null) {
        break missingId;
      }

      id = R.id.tv_fpa_label;
      TextView tvFpaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFpaLabel == null) {
        break missingId;
      }

      id = R.id.tv_gift_label;
      TextView tvGiftLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftLabel == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_pt_label;
      TextView tvPtLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPtLabel == null) {
        break missingId;
      }

      id = R.id.view_card;
      RelativeLayout viewCard = ViewBindings.findChildViewById(rootView, id);
      if (viewCard == null) {
        break missingId;
      }

      id = R.id.view_fpa;
      RelativeLayout viewFpa = ViewBindings.findChildViewById(rootView, id);
      if (viewFpa == null) {
        break missingId;
      }

      id = R.id.view_gift;
      RelativeLayout viewGift = ViewBindings.findChildViewById(rootView, id);
      if (viewGift == null) {
        break missingId;
      }

      id = R.id.view_pb;
      RelativeLayout viewPb = ViewBindings.findChildViewById(rootView, id);
      if (viewPb == null) {
        break missingId;
      }

      id = R.id.view_pt;
      RelativeLayout viewPt = ViewBindings.findChildViewById(rootView, id);
      if (viewPt == null) {
        break missingId;
      }

      // The cast is unchecked until here: if the top element is not a RelativeLayout this throws
      // ClassCastException even though every child was found.
      return new FragmentHomeTabBinding((RelativeLayout) rootView, btnCardCta, btnCardCtaMiddle,
          btnCta, btnCtaMiddle, btnFpaCta, btnFpaCtaMiddle, btnGiftCta, btnGiftCtaMiddle, btnPtCta,
          btnPtCtaMiddle, cardHomeViewpager, cardIndicator, composeTabBar, fpaHomeViewpager,
          fpaIndicator, giftHomeViewpager, giftIndicator, indicator, pbHomeViewpager,
          ptHomeViewpager, ptIndicator, tvCardLabel, tvFpaLabel, tvGiftLabel, tvLabel, tvPtLabel,
          viewCard, viewFpa, viewGift, viewPb, viewPt);
    }
    // Reached only through a break. getResourceName gives a name in package:id/entry form, so a
    // layout lacking btn_cta_middle fails after btn_card_cta, btn_card_cta_middle and btn_cta are
    // found, and the message ends with the package followed by id/btn_cta_middle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
