/*
 * Composable content lambda that draws the reprint address screen: it gets the fragment's view
 * model, builds four remembered callbacks bound to the fragment's onConfirmAddress, onNewAddress,
 * onChat and onWait methods, and passes them with the view model to NavigationPage. The fragment's
 * onCreateView trace hooks wrap the work, and Compose trace events are emitted only while a trace
 * is running.
 */
package com.zalrolix.myorders.orderdetail.reprint;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ReprintAddressContent implements Function2 {
    /**
     * Captured at construction and passed to startOnCreateViewTrace on each composition that is
     * not skipped.
     */
    public final Bundle $savedInstanceState;
    public final ReprintAddressFragment this$0;

    public ReprintAddressContent(ReprintAddressFragment fragment, Bundle bundle) {
        this.this$0 = fragment;
        this.$savedInstanceState = bundle;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Bridge for callers that see only Function2: it unboxes the changed flags and always
        // returns Unit.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int it) {
        // The "parameters changed" argument is whether the low two bits of the changed flags
        // differ from 2. When the composer may skip, the whole group is skipped, and neither the
        // callbacks nor the page are touched.
        if (!$composer.shouldExecute((it & 3) != 2, it & 1)) {
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-685461158, it, -1, "com.zalrolix.myorders.orderdetail.reprint.ReprintAddressFragment.onCreateView.<anonymous> (ReprintAddressFragment.kt:27)");
        }
        this.this$0.startOnCreateViewTrace(this.$savedInstanceState);
        ReprintAddressViewModel viewModel = (ReprintAddressViewModel) this.this$0.getViewModel();
        // Each callback is remembered and only recreated when the fragment instance changes.
        boolean confirmChanged = $composer.changedInstance(this.this$0);
        // rememberedValue reads the next slot in order, so these four remember blocks must keep
        // this order on every composition, or a callback would receive another's stored value.
        Object confirmValue = $composer.rememberedValue();
        if (confirmChanged || confirmValue == Composer.Companion.getEmpty()) {
            Object confirmFactory = new ReprintAddressFragment$onCreateView$1$1$1(0, this.this$0, ReprintAddressFragment.class, "onConfirmAddress", "onConfirmAddress()V", 0);
            $composer.updateRememberedValue(confirmFactory);
            confirmValue = confirmFactory;
        }
        Function0 onConfirmAddress = (Function0) confirmValue;
        boolean newAddressChanged = $composer.changedInstance(this.this$0);
        Object newAddressValue = $composer.rememberedValue();
        if (newAddressChanged || newAddressValue == Composer.Companion.getEmpty()) {
            Object newAddressFactory = new ReprintAddressFragment$onCreateView$1$2$1(0, this.this$0, ReprintAddressFragment.class, "onNewAddress", "onNewAddress()V", 0);
            $composer.updateRememberedValue(newAddressFactory);
            newAddressValue = newAddressFactory;
        }
        Function0 onNewAddress = (Function0) newAddressValue;
        boolean chatChanged = $composer.changedInstance(this.this$0);
        Object chatValue = $composer.rememberedValue();
        if (chatChanged || chatValue == Composer.Companion.getEmpty()) {
            Object chatFactory = new ReprintAddressFragment$onCreateView$1$3$1(0, this.this$0, ReprintAddressFragment.class, "onChat", "onChat()V", 0);
            $composer.updateRememberedValue(chatFactory);
            chatValue = chatFactory;
        }
        Function0 onChat = (Function0) chatValue;
        boolean waitChanged = $composer.changedInstance(this.this$0);
        Object waitValue = $composer.rememberedValue();
        if (waitChanged || waitValue == Composer.Companion.getEmpty()) {
            Object waitFactory = new ReprintAddressFragment$onCreateView$1$4$1(0, this.this$0, ReprintAddressFragment.class, "onWait", "onWait()V", 0);
            $composer.updateRememberedValue(waitFactory);
            waitValue = waitFactory;
        }
        // The final 0 passes no changed-flag bits to NavigationPage.
        ReprintAddressFragmentKt.NavigationPage(viewModel, onConfirmAddress, onNewAddress, onChat, (Function0) waitValue, $composer, 0);
        this.this$0.stopOnCreateViewTrace();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
