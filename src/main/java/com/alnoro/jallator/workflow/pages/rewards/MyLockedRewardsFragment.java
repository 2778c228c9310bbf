/*
 * Renders the available rewards as a vertical list of rows with badge, title, state icons and an
 * action button, padded with "locked" placeholder rows. onCreateView loads the list, builds
 * LockedRewardsAdapter, registers a refresh receiver and a global layout listener, and computes
 * row dimensions from the screen width. The layout listener measures how many rows fit on screen
 * and stores it in visibleCount. getItemCount reads that value to decide how many placeholders to
 * append, so the two form a feedback loop that settles once the count stops changing. Tapping a
 * real row opens the detail screen; release() removes both the listener and the receiver.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import java.util.ArrayList;

/**
 * MyLockedRewardsFragment is main job rendering the locked rewards list page
 */
public class MyLockedRewardsFragment extends FBYBaseFragment {
    /**
     * Read directly by the adapter on every count and bind, so it must be non-null once
     * visibleCount is nonzero.
     */
    public ArrayList rewardList;
    public LockedRewardsAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Placeholder row count; written by getItemCount on each call and set to 5 by the layout
     * listener when the list has no children yet.
     */
    public int nCount = 0;
    /**
     * All row dimensions below are computed in onCreateView and stay 0 until then, which tells
     * onBindViewHolder to keep the XML sizes.
     */
    public int itemWidth;
    public int imageLeftMargin;
    public int itemHeight;
    public int lockIconSize;
    public int lockIconTopMargin;
    public int textLeftMargin;
    public int newBadgeSize;
    public int buttonPaddingH;
    public int buttonTopMargin;
    public int buttonPaddingV;

    /**
     * RecyclerView ViewHolder
     */
    public static class LockedRewardsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public ImageView lockIcon;
        public ImageView newBadge;
        public TextView actionButton;

        public LockedRewardsViewHolder(View v) {
            super(v);
        }
    }

    /*
	 * RecyclerView Adapter
	 */
    public class LockedRewardsAdapter extends RecyclerView.Adapter<LockedRewardsViewHolder> {

        @Override
        public int getItemCount() {
            // Before the first measured layout, visibleCount is 0 and a fixed 5 rows are shown so
            // there is a child row to measure.
            if (0 == visibleCount) {
                return 5;
            } else {
                //pad the list with locked placeholder rows
                nCount = (visibleCount < rewardList.size()) ? 1 : (visibleCount - rewardList.size() + 2);
                return nCount + rewardList.size();
            }
        }

        @Override
        public LockedRewardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LockedRewardsViewHolder vh = new LockedRewardsViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_locked_rewards_list, parent, false));
            vh.image = (ImageView) vh.itemView.findViewById(R.id.locked_reward_img);
            vh.title = (TextView) vh.itemView.findViewById(R.id.locked_reward_txt);
            vh.lockIcon = (ImageView) vh.itemView.findViewById(R.id.up_lock_img);
            vh.newBadge = (ImageView) vh.itemView.findViewById(R.id.reward_new);
            RelativeLayout itemContainer = (RelativeLayout) vh.itemView.findViewById(R.id.lock_img_container);
            vh.actionButton = (TextView) vh.itemView.findViewById(R.id.locked_reward_btn);
            return vh;
        }

        @Override
        public void onBindViewHolder(LockedRewardsViewHolder holder, int position) {
            // Resizes every child view on each bind; skipped when a bind happens before the
            // dimensions are computed.
            if(itemWidth != 0){
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                RelativeLayout.LayoutParams lockParams = (RelativeLayout.LayoutParams) holder.lockIcon.getLayoutParams();
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) holder.actionButton.getLayoutParams();
                RelativeLayout.LayoutParams newparams = (RelativeLayout.LayoutParams) holder.newBadge.getLayoutParams();

                imgParams.height = itemHeight;
                imgParams.width = itemWidth;
                imgParams.leftMargin = imageLeftMargin;
                holder.image.setLayoutParams(imgParams);
                lockParams.width = lockIconSize;
                lockParams.height = lockIconSize;
                lockParams.rightMargin = 0;
                lockParams.topMargin = lockIconTopMargin;
                holder.lockIcon.setLayoutParams(lockParams);

                titleParams.leftMargin = textLeftMargin;
                holder.title.setLayoutParams(titleParams);

                btnParams.leftMargin = textLeftMargin;
                btnParams.topMargin = buttonTopMargin;
                holder.actionButton.setLayoutParams(btnParams);

                holder.actionButton.setPadding(buttonPaddingH, buttonPaddingV, buttonPaddingH, buttonPaddingV);

                newparams.width = newBadgeSize;
                newparams.height = newBadgeSize;
                holder.newBadge.setLayoutParams(newparams);
            }

            // Placeholder row: extra views are hidden and a fixed locked image and localized label
            // are shown.
            if (position >= rewardList.size()) {
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.newBadge.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.badges_locked_large);
                holder.title.setText(Localize.getString(R.string.TXT_LOCKED));
                return;
            }

            Reward reward = (Reward) rewardList.get(position);

            if (null != reward) {
                TextView titleLabel = holder.title;
                ImageView lockIcon = holder.lockIcon;
                TextView button = holder.actionButton;
                ImageView newBadge = holder.newBadge;

                titleLabel.setText(reward.badgeName);
                //load the badge img from its url when one is set
                if (!TextUtils.isEmpty(reward.badgeUrl)) {
                    // Requests the badge at an itemWidth square target even though the image view
                    // is itemHeight tall.
                    MDResourceHelper.getInstance().loadBanner(reward.badgeUrl, new FPImageSize(itemWidth, itemWidth), holder.image, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String url, View view, Bitmap bitmap) {

                        }
                    });
                } else {
                    holder.image.setImageDrawable(null);
                }

                //Update img according different state of rewards
                if (reward.state == Reward.State.EARNED) {
                    lockIcon.setVisibility(View.INVISIBLE);
                    newBadge.setImageResource(R.drawable.rewards_activate_badge);
                    newBadge.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.VISIBLE);
                    // The button's tag carries the reward object bound to this row.
                    button.setTag(rewardList.get(position));
                    button.setText(Localize.getString(R.string.TXT_REWARDS_GETITNOW));
                } else if (reward.state == Reward.State.AVAILABLE) {
                    // Unseen new rewards show the new badge on top of the row's other views; seen
                    // ones remove it from the layout.
                    if (reward.isUnseenNew()) {
                        lockIcon.setImageResource(R.drawable.reward_badges_new);
                        newBadge.setImageResource(R.drawable.rewards_new_badge);
                        newBadge.setVisibility(View.VISIBLE);
                        newBadge.bringToFront();
                        lockIcon.setVisibility(View.INVISIBLE);
                    } else {
                        lockIcon.setVisibility(View.INVISIBLE);
                        newBadge.setVisibility(View.GONE);
                    }

                    button.setVisibility(View.VISIBLE);
                    button.setTag(rewardList.get(position));
                    button.setText(Localize.getString(R.string.TXT_LEARN_MORE));
                }
            } else {
                // Null entries hide the lock icon, new badge and button.
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.newBadge.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Number of rows that fit in the list, measured by layoutListener; 0 until the first layout
     * pass with the list attached.
     */
    public int visibleCount;
    /**
     * Runs on every layout pass. It stores visibleCount and notifies the adapter when the measured
     * value changes.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Measures using the first child's height as the height of every row.
            if (null != recyclerView) {
                int listViewHeight = recyclerView.getHeight();
                View view = recyclerView.getChildAt(0);
                if (null == view) {
                    nCount = 5;
                    visibleCount = 5;
                } else {
                    float itemHeight = view.getHeight();
                    // Adding 0.6 before truncating rounds up fractions of 0.4 or more: 1600 / 230
                    // gives 7.56 and 7 rows, 1450 / 230 gives 6.90 and 6 rows.
                    int visiblenum = (int) ((float) listViewHeight / itemHeight + 0.6);
                    // Notifying only on change stops the layout pass from triggering endless
                    // relayouts, since notifyDataSetChanged itself causes another layout.
                    if (visiblenum != visibleCount) {
                        visibleCount = visiblenum;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Without a list the count falls back to 5 and no notification is sent.
                visibleCount = 5;
            }
        }
    };

    //Reloads the reward list when the rewards data is refreshed.
    public final LocalEventManager.EventReceiver refreshReceiver = new LocalEventManager.EventReceiver(
            "RewardsManager_do_refresh") {
        @Override
        public void onReceive(Bundle info) {
            // Ignores the event until onCreateView has built the adapter.
            if (adapter != null) {
                if (rewardList != null) {
                    // Refills the existing list in place; the adapter reads this field directly,
                    // so either branch reaches it.
                    rewardList.clear();
                    rewardList.addAll(RewardsManager.getInstance().getAvailableRewards());
                } else {
                    rewardList = RewardsManager.getInstance().getAvailableRewards();
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_locked_my_rewards,
                container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.locked_reward_list);

        //register brodcast receiver
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(
                refreshReceiver);

        // Must be set before the adapter is attached, because getItemCount and onBindViewHolder
        // dereference it.
        rewardList = RewardsManager.getInstance().getAvailableRewards();

        // Holds no list of its own; every call reads the fragment's rewardList, visibleCount and
        // size fields.
        adapter = new LockedRewardsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), Color.WHITE));

        //click
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Taps on placeholder rows (positions at or beyond the real list size) open
                // nothing.
                if (position < 0 || position >= rewardList.size()) {
                    // Ignore clicks outside the reward list.
                    return;
                }

                Reward item = (Reward) rewardList.get(position);

                if (null != item) {
                    Intent rewardsDetailPageActivity = new Intent(getActivity(), RewardsDetailPageActivity.class);
                    int requestCode = 200;
                    // Origin comes from the activity's "from" extra, then the parent fragment's
                    // "from" argument, defaulting to DRAWER only when a parent fragment exists.
                    RewardsManager.WhereFrom whereFrom = (RewardsManager.WhereFrom) getActivity().getIntent().getSerializableExtra("from");
                    if (whereFrom == null && getParentFragment() != null) {
                        whereFrom = (RewardsManager.WhereFrom)getParentFragment().getArguments().getSerializable("from");
                        if (whereFrom == null) {
                            whereFrom = RewardsManager.WhereFrom.DRAWER;
                        }
                    }
                    Bundle detailbundle = new Bundle();
                    detailbundle.putSerializable("rewardItem", item);
                    detailbundle.putSerializable("from", whereFrom);
                    rewardsDetailPageActivity.putExtras(detailbundle);
                    // Launched through the activity, so the result for request code 200 goes to
                    // the activity.
                    getActivity().startActivityForResult(rewardsDetailPageActivity, requestCode);
                    ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_right,
                            R.anim.no_animation);
                }
            }
        });

        //Track how many rows fit in the list
        recyclerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);

        //setup margin
        int screenWidth = DeviceUtil.getScreenWidth(getActivity());
        // Sizes scale from a 750-unit-wide design with integer truncation; on a 1080-pixel screen
        // itemWidth is 259 and itemHeight 331.
        itemWidth = screenWidth * 180 / 750;
        itemHeight = screenWidth * 230 / 750;
        imageLeftMargin = screenWidth * 40 / 750;
        lockIconSize = screenWidth * 73 / 750;
        // Vertical offsets scale from itemHeight against a 230-unit row; with itemHeight 331,
        // lockIconTopMargin is 14, buttonTopMargin 34 and buttonPaddingV 11.
        lockIconTopMargin = itemHeight * 10 / 230;
        textLeftMargin = screenWidth * 30 / 750;
        newBadgeSize = screenWidth * 144 / 750;
        buttonPaddingH = screenWidth * 46 / 750;
        buttonTopMargin = itemHeight * 24 / 230;
        buttonPaddingV = itemHeight * 8 / 230;

        stopOnCreateViewTrace();
        return v;
    }

    /**
     * Needs the recyclerView set by onCreateView; removes the layout listener so it stops
     * measuring, then unregisters the refresh receiver.
     */
    @Override
    public void release() {
        //unregister view tree change listener
        recyclerView
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);

        //unregister brodcast receiver
        LocalEventManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        // Wraps the superclass call between the base fragment's start and stop trace calls, as the
        // other lifecycle overrides do.
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

}
