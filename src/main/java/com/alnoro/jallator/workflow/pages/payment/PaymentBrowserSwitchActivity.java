/*
 * Trampoline activity that, on creation and on each new intent, forwards the intent it received to
 * the screen recorded as last open and then finishes itself. That screen is one of the three
 * upsell screens or the shopping cart; any other name falls back to the payment page. Clear-top
 * and single-top flags bring an existing instance of the target forward instead of stacking a new
 * one. An ActivityTraceHelper records named traces around onCreate, onStart and onResume, and its
 * traces are cleared on destroy.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellTemplateActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper;

import java.util.Objects;

public class PaymentBrowserSwitchActivity extends AppCompatActivity {

    public final ActivityTraceHelper traceHelper;

    public PaymentBrowserSwitchActivity() {
        // Created in the constructor, so it already exists when onCreate starts its first trace.
        traceHelper = new ActivityTraceHelper(this, this.getClass().getSimpleName(), true);
    }

    /**
     * 返回启动 Payment 页的Activity ，让用户立即感觉是从这个activity返回的
     */
    public final void routeToLastActivity(Intent intent) {
        // A null intent is replaced by an empty one, so the flags and the target class can still
        // be set on it.
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Matching uses fully qualified class names; Objects.equals also accepts a null last name,
        // which matches no branch and falls through to the payment page.
        if (Objects.equals(BaseActivity.getLastActivityName(),
                UpsellShoppingCartActivity.class.getName())) {
            intent.setClass(this, UpsellShoppingCartActivity.class);
            startActivity(intent);
        } else if (Objects.equals(BaseActivity.getLastActivityName(),
                FPUpsellActivity.class.getName())) {
            intent.setClass(this, FPUpsellActivity.class);
            startActivity(intent);
        } else if (Objects.equals(BaseActivity.getLastActivityName(),
                ShoppingCartActivity.class.getName())) {
            intent.setClass(this, ShoppingCartActivity.class);
            startActivity(intent);
        } else if (Objects.equals(BaseActivity.getLastActivityName(),
                FPUpsellTemplateActivity.class.getName())) {
            intent.setClass(this, FPUpsellTemplateActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(this, PaymentActivity.class);
            startActivity(intent);
        }
        // Finishes after starting the target, so this activity does not stay on the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (traceHelper != null) {
            traceHelper.startTrace(savedInstanceState, "onCreate");
        }
        super.onCreate(savedInstanceState);
        // Routing runs inside the traced part of onCreate, so the trace covers the redirect.
        routeToLastActivity(getIntent());
        if (traceHelper != null) {
            traceHelper.stopTrace("onCreate");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (traceHelper != null) {
            traceHelper.traces.clear();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to a running instance is routed the same way as the first one.
        routeToLastActivity(intent);
    }

    @Override
    public void onResume() {
        if (traceHelper != null) {
            traceHelper.beginTrace("onResume");
        }
        super.onResume();
        if (traceHelper != null) {
            traceHelper.stopTrace("onResume");
        }
    }

    @Override
    public void onStart() {
        if (traceHelper != null) {
            traceHelper.beginTrace("onStart");
        }
        super.onStart();
        if (traceHelper != null) {
            traceHelper.stopTrace("onStart");
        }
    }
}
