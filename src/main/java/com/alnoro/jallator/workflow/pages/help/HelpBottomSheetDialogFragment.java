/*
 * Shows a bottom sheet of help choices: a live help row, shown or hidden by a global flag, that
 * opens the contact screen; a FAQ row that opens a web page; and a cancel row. onCreateView reads
 * the optional screen_name argument into a public field before it wires the rows. The live help
 * click then passes that field on to the contact screen. Each click handler ends by dismissing the
 * sheet, whether or not it could start anything.
 */
package com.alnoro.jallator.workflow.pages.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.home.FeedbackInitScreenActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fp.commonbusiness.web.WebPageHelper;
import com.zalrolix.fpie.R;

public class HelpBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set from the screen_name argument in onCreateView; stays null when there are no arguments or
     * no such key, and is then sent on as a null extra.
     */
    public String screenName = null;

    public HelpBottomSheetDialogFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_bottom_sheet, container, false);
        TextView tvLiveHelp = (TextView) view.findViewById(R.id.live_help);

        // 判断是否启用Live Help 功能
        Bundle arg = getArguments();
        if (arg != null) {
            screenName = arg.getString("screen_name", null);
        }

        // The flag is read each time the view is created, so a change only takes effect the next
        // time the sheet opens.
        if (Price.liveChatEnabled) {
            tvLiveHelp.setVisibility(View.VISIBLE);

        } else {
            tvLiveHelp.setVisibility(View.GONE);
        }

        tvLiveHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                Log.d("HelpBottomSheetDialogFr", "onClick: live chat");
                // The context can be missing once the fragment is detached; the sheet is still
                // dismissed below.
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), FeedbackInitScreenActivity.class);
                    intent.putExtra("screen_name", screenName);
                    intent.putExtra("is_popup_from_livehelp", true);
                    startActivity(intent);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.faqs).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                Log.d("HelpBottomSheetDialogFr", "onClick: faqs");
                if (getActivity() != null) {
                    CommonOperationManager.StartCommonWebViewActivity(getActivity(), WebPageHelper.INSTANCE.getFaqUrl(), Localize.getString(R.string.FAQs));
                }
                dismiss();
            }
        });

        // The product info and tutorial rows from the layout are always hidden on this sheet.
        view.findViewById(R.id.product_info).setVisibility(View.GONE);
        view.findViewById(R.id.tvQuickTutorial).setVisibility(View.GONE);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
