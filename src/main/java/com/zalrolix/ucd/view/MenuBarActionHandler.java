package com.zalrolix.ucd.view;

import com.zalrolix.ucd.model.MenuBarItem;
import com.zalrolix.ucd.model.MenuBarType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the handler that matches the menu item's type. Any of the handlers may be null.
 */
public final class MenuBarActionHandler implements Function0 {
    public final Function0 onUndo;
    public final Function0 onRedo;
    public final Function0 onAddText;
    public final Function0 onAddLogo;
    public final MenuBarItem menuBarItem;

    public MenuBarActionHandler(MenuBarItem menuBarItem, Function0 function0, Function0 function02, Function0 function03, Function0 function04) {
        this.menuBarItem = menuBarItem;
        this.onUndo = function0;
        this.onRedo = function02;
        this.onAddText = function03;
        this.onAddLogo = function04;
    }

    @Override
    public final Object invoke() {
        MenuBarItem menuBarItem = this.menuBarItem;
        // Types other than Undo, Redo, AddText and AddLogo do nothing. A matching type whose
        // handler is null also does nothing. The type is read again for each check.
        if (menuBarItem.getType() == MenuBarType.Undo) {
            Function0 function0 = this.onUndo;
            if (function0 != null) {
                function0.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.Redo) {
            Function0 function02 = this.onRedo;
            if (function02 != null) {
                function02.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.AddText) {
            Function0 function03 = this.onAddText;
            if (function03 != null) {
                function03.invoke();
            }
        } else if (menuBarItem.getType() == MenuBarType.AddLogo) {
            Function0 function04 = this.onAddLogo;
            if (function04 != null) {
                function04.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
