/*
 * Collects a free-text reason for cancelling an order and submits it. onCreate builds the screen
 * and keeps the order id, cancel type, chosen reason and flow flag from the intent. A submit item
 * in the action bar passes these, with the typed text, into one of two cancel paths.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.zalrolix.cancelorder.CancelOrderHelper;
import com.zalrolix.cancelorder.CancelOrderTranslateHelp;
import com.zalrolix.fpie.R;

public class FeedbackCancelOrderDetailQuestionActivity extends FBYActivity {
    public boolean cancelOrderV2;
    public String cancelType;
    public String orderId;
    public String reason;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackquestiondetailpage);
        TextView tv_subTitle = (TextView) findViewById(R.id.contactUsQuestionTitle);
        EditText reasonTxt = (EditText) findViewById(R.id.cancel_order_detail_reason);
        // Each text from CancelOrderTranslateHelp falls back to a string resource when it is
        // empty.
        String tipMsg = CancelOrderTranslateHelp.INSTANCE.getReasonMsg();
        if (tipMsg.isEmpty()) {
            tipMsg = getString(R.string.CANCEL_ORDER_QUESTION_SUBTITLE);
        }
        tv_subTitle.setText(tipMsg);
        ActionBar actionBar = getSupportActionBar();
        String title = CancelOrderTranslateHelp.INSTANCE.getReasonTitle();
        if (title.isEmpty()) {
            title = getString(R.string.CANCEL_ORDER_QUESTION_TITLE);
        }
        // Without an action bar, neither the Up arrow nor the title is set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(title);
        }
        // The layout's own hint stays unless a non-empty input message exists.
        if (!CancelOrderTranslateHelp.INSTANCE.getReasonInputMsg().isEmpty()) {
            reasonTxt.setHint(CancelOrderTranslateHelp.INSTANCE.getReasonInputMsg());
        }
        Intent intent = getIntent();
        // Fields left unset by a missing intent stay null, and cancelOrderV2 stays false.
        if (intent != null) {
            this.orderId = intent.getStringExtra("orderId");
            this.cancelType = intent.getStringExtra("cancelType");
            this.reason = intent.getStringExtra("reason");
            this.cancelOrderV2 = intent.getBooleanExtra("cancel_order_v2", false);
        }
        stopOnCreateTrace();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The item id reuses the string resource id, which is how onOptionsItemSelected recognizes
        // the submit tap.
        MenuItem item = menu.add(0, R.string.TXT_CANCEL_ORDER_DETAIL_SUBMIT, 0, getString(R.string.TXT_CANCEL_ORDER_DETAIL_SUBMIT));
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so submit always sits in the action bar.
        item.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 16908332 is android.R.id.home, the Up arrow.
        if (id == 16908332) {
            super.onBackPressedV2();
        } else if (id == R.string.TXT_CANCEL_ORDER_DETAIL_SUBMIT) {
            // The typed text is read at submit time, not in onCreate, so the latest edit is sent.
            EditText reasonTxt = (EditText) findViewById(R.id.cancel_order_detail_reason);
            // The V2 flow passes the reason and detail through CancelOrderHelper's productCode and locale,
            // assigned before getCancelMode is called. The other flow passes them directly,
            // along with orderId and cancelType.
            if (this.cancelOrderV2) {
                CancelOrderHelper.INSTANCE.setProductCode(this.reason);
                CancelOrderHelper.INSTANCE.setLocale(reasonTxt.getText().toString());
                CancelOrderHelper.INSTANCE.getCancelMode(this);
            } else {
                SelfServiceUtil.getInstance().cancelOrder(this, this.orderId, this.reason, reasonTxt.getText().toString(), this.cancelType);
            }
        }
        // The event is passed on to the superclass in every case, including after a submit.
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
        stopOnStartTrace();
    }
}
