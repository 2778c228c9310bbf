/*
 * Routes a menu bar tap to the action for the item's type: Undo, Redo, AddText and AddLogo each
 * run their own handler. Any other type does nothing, and a null handler for a matching type is
 * skipped rather than invoked.
 */
package com.zalrolix.ucd.view;

import com.zalrolix.ucd.model.MenuBarItem;
import com.zalrolix.ucd.model.MenuBarType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MenuBarActionHandler implements Function0 {
    public final Function0 onUndo;
    public final Function0 onRedo;
    public final Function0 onAddText;
    public final Function0 onAddLogo;
    public final MenuBarItem menuBarItem;

    public MenuBarActionHandler(MenuBarItem menuBarItem, Function0 onUndo, Function0 onRedo, Function0 onAddText, Function0 onAddLogo) {
        this.menuBarItem = menuBarItem;
        this.onUndo = onUndo;
        this.onRedo = onRedo;
        this.onAddText = onAddText;
        this.onAddLogo = onAddLogo;
    }

    @Override
    public final Object invoke() {
        // Types are matched by reference against MenuBarType constants and the first match wins,
        // so at most one handler runs per call.
        MenuBarItem menuBarItem = this.menuBarItem;
        if (menuBarItem.getType() == MenuBarType.Undo) {
            Function0 onUndo = this.onUndo;
            if (onUndo != null) {
                onUndo.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.Redo) {
            Function0 onRedo = this.onRedo;
            if (onRedo != null) {
                onRedo.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.AddText) {
            Function0 onAddText = this.onAddText;
            if (onAddText != null) {
                onAddText.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.AddLogo) {
            Function0 onAddLogo = this.onAddLogo;
            if (onAddLogo != null) {
                onAddLogo.invoke();
            }
        }
        // Returns Unit whichever branch ran, including when none did.
        return Unit.INSTANCE;
    }
}
