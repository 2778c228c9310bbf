/*
 * Builds a help bottom sheet with live chat, product info, FAQ and cancel rows. The visibility of
 * the first two rows is decided once, when the view is created, from LiveChatManager state. Every
 * row dismisses the sheet after its action. The live-chat params come from the fragment arguments
 * and are passed on to the feedback screen, while FAQ clicks go to whichever data-request callback
 * LiveChatManager holds.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fpie.R;

public class HelpBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Filled during onCreateView and read later by the live-chat and FAQ click handlers.
     */
    public LiveChatParams liveChatParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_sheet, container, false);

        TextView liveChatTextView = rootView.findViewById(R.id.live_help);
        // The live-chat row shows only while LiveChatManager reports chat as open, and a later
        // change is not reflected until the view is created again.
        if (LiveChatManager.isLiveChartOpen()) {
            liveChatTextView.setVisibility(View.VISIBLE);
        } else {
            liveChatTextView.setVisibility(View.GONE);
        }
        // The fragment must be given arguments, since getArguments() is dereferenced without a
        // null check.
        liveChatParams = getArguments().getParcelable("liveChatParams");
        liveChatTextView.setOnClickListener(v -> {
            Log.d("HelpBottomSheetDialogFr", "onClick: live chat");
            FeedbackInitScreenActivity.showFeedbackInitScreenActivity(getActivity(), liveChatParams);
            dismiss();
        });
        TextView productInfoTextView = rootView.findViewById(R.id.product_info);
        // The product-info row is hidden when the preview URL is null or empty.
        if (TextUtils.isEmpty(LiveChatManager.getProductInfoPreviewUrl())) {
            productInfoTextView.setVisibility(View.GONE);
        } else {
            productInfoTextView.setVisibility(View.VISIBLE);
        }
        productInfoTextView.setOnClickListener(v -> {
            Log.d("HelpBottomSheetDialogFr", "onClick: product info");
            Activity activity = getActivity();
            // Without an activity or a network connection, the click only closes the sheet. The
            // URL is read again at click time.
            if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
                String url = LiveChatManager.getProductInfoPreviewUrl();
                Intent i = new Intent(getContext(), ProductInfoWebViewActivity.class);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                Bundle bundle = new Bundle();
                bundle.putString("WebData", url);
                bundle.putString("Title", getString(R.string.product_info));
                bundle.putBoolean("DoneActionBar", false);
                i.putExtras(bundle);
                activity.startActivity(i);
            }
            dismiss();
        });
        TextView faqTextView = rootView.findViewById(R.id.faqs);
        faqTextView.setOnClickListener(v -> {
            Log.d("HelpBottomSheetDialogFr", "onClick: faqs");
            LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
            if (getActivity() != null) {
                // A V2 callback takes precedence and gets openFaqsV2, and a plain callback gets
                // openFaqs. When no callback is registered, the sheet only dismisses.
                if (callback instanceof LiveChatDataRequestCallbackV2) {
                    String screen = liveChatParams.getTrackScreenName();
                    ((LiveChatDataRequestCallbackV2) callback).openFaqsV2();
                } else {
                    if (callback != null) {
                        LiveChatManager.getDataRequestCallback().openFaqs();
                    }
                }
            }
            dismiss();
        });
        TextView cancelTextView = rootView.findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });
        return rootView;
    }
}
