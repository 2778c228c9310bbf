/*
 * Supplies the three button actions of a card-match error dialog, picked by the variant: 0 runs
 * the secondary action, 1 runs neither, and 2 or any other value runs the primary action; every
 * path ends by dismissing the dialog.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardMatchErrorAction implements Function0 {
    public final int variant;
    public final CardMatchErrorDialog dialog;

    public CardMatchErrorAction(CardMatchErrorDialog cardMatchErrorDialog, int variant) {
        this.variant = variant;
        this.dialog = cardMatchErrorDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                CardMatchErrorDialog cardMatchErrorDialog = this.dialog;
                Function0<Unit> secondaryAction = cardMatchErrorDialog.secondaryAction;
                // Either action may be null, which leaves a plain dismiss; dismissal comes after
                // the action, so an action that throws leaves the dialog open.
                if (secondaryAction != null) {
                    secondaryAction.invoke();
                }
                cardMatchErrorDialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                CardMatchErrorDialog cardMatchErrorDialog2 = this.dialog;
                Function0<Unit> primaryAction = cardMatchErrorDialog2.primaryAction;
                if (primaryAction != null) {
                    primaryAction.invoke();
                }
                cardMatchErrorDialog2.dismiss();
                return Unit.INSTANCE;
        }
    }
}
