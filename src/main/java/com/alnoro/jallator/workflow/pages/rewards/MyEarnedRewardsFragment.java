/*
 * Renders the redeemed rewards as a three-column grid of badge images with names, and opens a
 * detail screen when a filled cell is tapped. onCreateView loads the list from RewardsManager,
 * gives it to EarnedRewardsAdapter and computes cell sizes from the screen width that the adapter
 * applies on each bind. The grid always shows at least twelve cells, with blank placeholders
 * filling the gap. A refresh event registered in onCreateView reloads the list in place until
 * release() unregisters the receiver.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import java.util.ArrayList;

/**
 * MyEarnedRewardsFragment is main job rendering the earned rewards list page
 */
public class MyEarnedRewardsFragment extends FBYBaseFragment {
    /**
     * The same list object the adapter reads, so in-place refreshes reach the grid without handing
     * the adapter a new list.
     */
    public ArrayList rewardList;
    /**
     * Pixel sizes are set at the end of onCreateView; all stay 0 until then, and 0 tells
     * onBindViewHolder to keep the layout's own sizes.
     */
    public int imageSize;
    public int itemTopMargin;
    public int gridPadding;
    public int labelTopMargin;
    public int labelBottomMargin;
    public EarnedRewardsAdapter adapter;

    /**
     * RecyclerView ViewHolder
     */
    public static class EarnRewardsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public EarnRewardsViewHolder(View v) {
            super(v);
        }
    }

    /*
	 * RecyclerView Adapter
	 */
    public class EarnedRewardsAdapter extends RecyclerView.Adapter<EarnRewardsViewHolder> {
        /**
         * Starts as an empty list so that a null constructor argument still leaves a usable, empty
         * item list.
         */
        public ArrayList items = new ArrayList<>();

        public EarnedRewardsAdapter(ArrayList items) {
            if(items != null){
                this.items = items;
            }
        }

        @Override
        public int getItemCount() {
            // Pads the grid to a minimum of 12 cells (four full rows of three); with 5 rewards the
            // grid has 12 cells and positions 5 to 11 are blank, while 20 rewards give exactly 20
            // cells.
            if (this.items == null || this.items.size() < 12) {
                return 12;
            } else {
                return this.items.size();
            }
        }

        @Override
        public EarnRewardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EarnRewardsViewHolder vh = new EarnRewardsViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_earned_rewards_grid, parent, false));
            vh.image = (ImageView) vh.itemView.findViewById(R.id.earned_reward_img);
            vh.title = (TextView) vh.itemView.findViewById(R.id.earned_reward_txt);
            RelativeLayout itemContainer = (RelativeLayout) vh.itemView.findViewById(R.id.earned_container);
            return vh;
        }

        @Override
        public void onBindViewHolder(EarnRewardsViewHolder holder, int position) {
            // Skips resizing if a bind happens before onCreateView has computed the sizes, leaving
            // the XML dimensions in place.
            if(imageSize != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();

                params.width = imageSize;
                params.height = imageSize;
                params.topMargin = itemTopMargin;
                params.leftMargin = gridPadding;
                params.rightMargin = gridPadding;
                holder.image.setLayoutParams(params);
                tparams.topMargin = labelTopMargin;
                tparams.bottomMargin = labelBottomMargin;
                holder.title.setLayoutParams(tparams);
            }

            // Positions past the real list are the padding cells added by getItemCount.
            if (position < items.size()) {
                Reward reward = (Reward) items.get(position);
                holder.title.setText(reward.badgeName);
                //load the badge img from its url when one is set
                if (!TextUtils.isEmpty(reward.badgeUrl)) {
                    // Requests the badge at an imageSize by imageSize target into the holder's
                    // image view; the callback does nothing further.
                    MDResourceHelper.getInstance().loadBanner(reward.badgeUrl, new FPImageSize(imageSize, imageSize), holder.image, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String url, View view, Bitmap bitmap) {

                        }
                    });
                } else {
                    // Clears any badge left on a recycled holder so a reward without a URL shows
                    // no image.
                    holder.image.setImageDrawable(null);
                }
            } else {
                // Padding cell: both title and image are reset because the holder may have shown a
                // real reward before.
                holder.title.setText("");
                holder.image.setImageDrawable(null);
            }

        }
    }

    //Reloads the reward list when the rewards data is refreshed.
    public final LocalEventManager.EventReceiver refreshReceiver = new LocalEventManager.EventReceiver(
            "RewardsManager_do_refresh") {
        // Ignores the event until onCreateView has built the adapter.
        @Override
        public void onReceive(Bundle info) {
            if (adapter != null) {
                // Refills the existing list so the adapter, which holds the same reference, sees
                // the new contents.
                if (rewardList != null) {
                    rewardList.clear();
                    rewardList.addAll(RewardsManager.getInstance().getRedeemedRewards());
                } else {
                    // No list yet, so the fetched list is stored and also handed to the adapter,
                    // keeping both pointing at one object.
                    rewardList = RewardsManager.getInstance().getRedeemedRewards();
                    adapter.items = rewardList;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wraps the superclass call between the base fragment's start and stop trace calls; the
        // other lifecycle overrides follow the same pattern.
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_earned_my_rewards,
                container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.earned_reward_grid);

        //register brodcast receiver
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(
                refreshReceiver);

        // Must be set before the adapter is built below, because the adapter keeps this reference.
        rewardList = RewardsManager.getInstance().getRedeemedRewards();

        //click
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Taps on padding cells (positions at or beyond the real list size) open nothing.
                if (position < 0 || position >= rewardList.size()) {
                    // Ignore clicks outside the reward list.
                    return;
                }
                if (rewardList.get(position) == null) {
                    return;
                }

                Reward item = (Reward) rewardList.get(position);
                int requestCode = 200;
                Intent rewardsDetailPageActivity = new Intent(getActivity(), RewardsDetailPageActivity.class);

                // The origin comes first from the hosting activity's "from" extra, then from the
                // parent fragment's "from" argument, and falls back to DRAWER only when a parent
                // fragment exists; with no parent fragment a missing extra leaves it null.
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
                // Launched through the activity, so the result for request code 200 is delivered
                // to the activity rather than to this fragment.
                getActivity().startActivityForResult(rewardsDetailPageActivity, requestCode);
                ActivityUtils.overrideTransitionOpen(
                        getActivity(), R.anim.slide_in_right,
                        R.anim.no_animation);
            }
        });

        //setup adapter
        adapter = new EarnedRewardsAdapter(rewardList);
        // Three columns per row, matching the 12-cell minimum of four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), PurpleRainApp.getLastInstance().getResources().getColor(R.color.clr_gray_smoke)));
        recyclerView.setAdapter(adapter);

        //setup margin
        int screenWidth = DeviceUtil.getScreenWidth(getActivity());
        // Sizes scale from a 488-unit-wide design with integer truncation; on a 1080-pixel screen
        // itemWidth is 274, itemTopMargin 9, gridPadding 33, labelTopMargin 26 and
        // labelBottomMargin 17.
        int itemWidth = screenWidth * 124 / 488;
        imageSize = itemWidth;
        itemTopMargin = itemWidth * 17 / 488;
        gridPadding = screenWidth * 15 / 488;
        labelTopMargin = itemWidth * 12 / 124;
        labelBottomMargin = itemWidth * 8 / 124;
        // Horizontal padding on the grid itself, added to the per-image left and right margins
        // applied in onBindViewHolder.
        recyclerView.setPadding(gridPadding, 0, gridPadding, 0);

        stopOnCreateViewTrace();
        return v;
    }

    @Override
    public void onResume() {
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

    /**
     * Counterpart of the registration in onCreateView; until this runs the receiver keeps getting
     * refresh events.
     */
    @Override
    public void release() {
        //unregister brodcast receiver
        LocalEventManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

}
