package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Variant 0 runs the secondary action then dismisses, 1 only dismisses, any other value runs the
 * primary action then dismisses. A missing action is skipped but the dialog still closes.
 */
public final class CardMatchErrorAction implements Function0 {
    public final int variant;
    public final CardMatchErrorDialog dialog;

    public CardMatchErrorAction(CardMatchErrorDialog cardMatchErrorDialog, int i) {
        this.variant = i;
        this.dialog = cardMatchErrorDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                CardMatchErrorDialog cardMatchErrorDialog = this.dialog;
                Function0<Unit> analyzingPhotosAction = cardMatchErrorDialog.secondaryAction;
                // The action runs before dismissal, so it runs while the dialog is still open.
                if (analyzingPhotosAction != null) {
                    analyzingPhotosAction.invoke();
                }
                cardMatchErrorDialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                CardMatchErrorDialog cardMatchErrorDialog2 = this.dialog;
                Function0<Unit> analyzingPhotosAction2 = cardMatchErrorDialog2.primaryAction;
                if (analyzingPhotosAction2 != null) {
                    analyzingPhotosAction2.invoke();
                }
                cardMatchErrorDialog2.dismiss();
                return Unit.INSTANCE;
        }
    }
}
