/*
 * Compose content for two dialog fragments, chosen by the variant: 0 treats the fragment as an
 * AICardDialog and any other value as a CardMatchErrorDialog, so a fragment of the wrong class
 * throws ClassCastException. Each branch takes the Composer and changed flags as arguments,
 * brackets its work with trace events when tracing is on, builds per-dialog callbacks that are
 * kept across passes, and hands them to the matching content composable. The branches follow the
 * same callback pattern and differ only in what they collect and how many callbacks they make.
 */
package unnamed;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion$Empty$1;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.swbusiness.kt.AnalyzingStatus;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogContentComposable implements Function2 {
    public final int variant;
    public final DialogFragment fragment;

    public DialogContentComposable(DialogFragment dialogFragment, int i) {
        this.variant = i;
        this.fragment = dialogFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                AICardDialog dialog = (AICardDialog) this.fragment;
                Composer composer = (Composer) obj;
                int changedFlags = (Integer) obj2;
                // The second argument is false only when the low two bits of changedFlags are 10:
                // a value of 2 or 6 gives false, while 0, 1 or 3 gives true.
                if (composer.A(changedFlags & 1, (changedFlags & 3) != 2)) {
                    // Start and end events are emitted only while a trace is in progress, so the
                    // two checks stay paired around the body.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(383305512, changedFlags, -1, "AICardDialog.onViewCreated.<anonymous> (AICardsUI.kt:888)");
                    }
                    // The upload list and analyzing status are read as Compose state, so a new
                    // value in either source triggers another pass over this block.
                    List list = (List) SnapshotStateKt.collectAsState(dialog.getUploadViewModel().uploadItems, null, composer, 0, 1).getValue();
                    // True only when the status is exactly ANALYZING; any other status gives
                    // false.
                    boolean z = SnapshotStateKt.collectAsState(dialog.viewModel.analyzingStatus, null, composer, 0, 1).getValue() == AnalyzingStatus.ANALYZING;
                    // Remembered callbacks are recreated only when the dialog instance changes
                    boolean changed = composer.I(dialog);
                    Object backAction = composer.G();
                    Composer$Companion$Empty$1 empty = Composer.Companion.a;
                    if (changed || backAction == empty) {
                        backAction = new AICardDialogAction(dialog, 0);
                        composer.B(backAction);
                    }
                    // Action variant 0 goes to the back handler; action variants 1 to 4 and
                    // consumer variant 1 go to the content call below.
                    BackHandlerKt.BackHandler(false, (Function0) backAction, composer, 0, 1);
                    boolean changed2 = composer.I(dialog);
                    Object action1 = composer.G();
                    if (changed2 || action1 == empty) {
                        action1 = new AICardDialogAction(dialog, 1);
                        composer.B(action1);
                    }
                    Function0 function = (Function0) action1;
                    boolean changed3 = composer.I(dialog);
                    Object consumer = composer.G();
                    if (changed3 || consumer == empty) {
                        consumer = new AICardDialogConsumer(dialog, 1);
                        composer.B(consumer);
                    }
                    Function1 function1 = (Function1) consumer;
                    boolean changed4 = composer.I(dialog);
                    Object action2 = composer.G();
                    if (changed4 || action2 == empty) {
                        action2 = new AICardDialogAction(dialog, 2);
                        composer.B(action2);
                    }
                    Function0 function2 = (Function0) action2;
                    boolean changed5 = composer.I(dialog);
                    Object action3 = composer.G();
                    if (changed5 || action3 == empty) {
                        action3 = new AICardDialogAction(dialog, 3);
                        composer.B(action3);
                    }
                    Function0 function3 = (Function0) action3;
                    boolean changed6 = composer.I(dialog);
                    Object action4 = composer.G();
                    if (changed6 || action4 == empty) {
                        action4 = new AICardDialogAction(dialog, 4);
                        composer.B(action4);
                    }
                    // Parameter order is the analyzing flag, the upload list, action 1, the
                    // consumer, then actions 2, 3 and 4.
                    AICardsUIKt.AICardDialogContent(z, list, function, function1, function2, function3, (Function0) action4, composer, 0, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When the check fails, only composer.k() runs, so no callbacks are built and
                    // no content call is made on this pass.
                    composer.k();
                }
                return Unit.INSTANCE;
            }
            default: {
                CardMatchErrorDialog dialog = (CardMatchErrorDialog) this.fragment;
                Composer composer = (Composer) obj;
                int changedFlags = (Integer) obj2;
                if (composer.A(changedFlags & 1, (changedFlags & 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1291849715, changedFlags, -1, "CardMatchErrorDialog.onViewCreated.<anonymous> (AICardsUI.kt:1491)");
                    }
                    // Same pattern as the first branch, keyed on this dialog instance:
                    // CardMatchErrorAction variants 0, 1 and 2 are built in that order.
                    boolean changed = composer.I(dialog);
                    Object action0 = composer.G();
                    Composer$Companion$Empty$1 empty = Composer.Companion.a;
                    if (changed || action0 == empty) {
                        action0 = new CardMatchErrorAction(dialog, 0);
                        composer.B(action0);
                    }
                    Function0 function = (Function0) action0;
                    boolean changed2 = composer.I(dialog);
                    Object action1 = composer.G();
                    if (changed2 || action1 == empty) {
                        action1 = new CardMatchErrorAction(dialog, 1);
                        composer.B(action1);
                    }
                    Function0 function1 = (Function0) action1;
                    boolean changed3 = composer.I(dialog);
                    Object action2 = composer.G();
                    if (changed3 || action2 == empty) {
                        action2 = new CardMatchErrorAction(dialog, 2);
                        composer.B(action2);
                    }
                    // Passed in variant order, so the secondary-then-dismiss action comes first,
                    // the plain dismiss second and the primary-then-dismiss third, as defined in
                    // CardMatchErrorAction.
                    AICardsUIKt.CardMatchErroDialogContent(function, function1, (Function0) action2, composer, 0, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.k();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
