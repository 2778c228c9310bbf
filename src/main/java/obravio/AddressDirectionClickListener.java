/*
 * Handles the two buttons of an address-direction dialog: the variant picks the left (0) or right
 * (any other) path, and each path dismisses the dialog, runs the matching callback if one is set,
 * then records the matching click event.
 */
package obravio;

import android.view.View;

import com.jallator.shippingaddress.addressutil.AddressTracking;
import com.jallator.shippingaddress.dialog.AddressDirectionPO;

import kotlin.jvm.functions.Function0;

public final class AddressDirectionClickListener implements View.OnClickListener {
    public final int variant;
    public final AddressDirectionPO dialog;

    public AddressDirectionClickListener(AddressDirectionPO addressDirectionPO, int i) {
        this.variant = i;
        this.dialog = addressDirectionPO;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressDirectionPO dialog = this.dialog;
        switch (this.variant) {
            case 0: {
                dialog.dismiss();
                // The callbacks are static fields of AddressDirectionPO, so they are shared by
                // every instance rather than held by this dialog.
                Function0 onLeftClick = AddressDirectionPO.onLeftClick;
                if (onLeftClick != null) {
                    onLeftClick.invoke();
                }
                // Reached only if the callback returns normally.
                AddressTracking.trackClick(dialog, AddressTracking.ClickEvent.LeftClickEvent.INSTANCE);
                return;
            }
            default: {
                dialog.dismiss();
                Function0 onRightClick = AddressDirectionPO.onRightClick;
                if (onRightClick != null) {
                    onRightClick.invoke();
                }
                AddressTracking.trackClick(dialog, AddressTracking.ClickEvent.RightClickEvent.INSTANCE);
                return;
            }
        }
    }
}
