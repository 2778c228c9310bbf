/*
 * Acts as a no-argument callback that opens a color selection window for a list of option items.
 * Each invoke converts the option values into ColorItem entries and takes the current color from
 * colorState, or from defaultColorState when that is null. It then shows a ColorSelectWindow
 * through fragmentManager. The window receives a ColorSelectHandler built from the same list, all
 * three states and onColorChosen, plus a DispatchingLambda over colorState and customColorState.
 * The result is always Unit.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.MutableState;
import androidx.fragment.app.FragmentManager;

import com.zalrolix.gallerylib.fragment.DispatchingLambda;
import com.zalrolix.ucd.view.ColorItem;
import com.zalrolix.ucd.view.ColorSelectWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CustomColorPickerAction implements Function0 {
    public final MutableState colorState;
    public final MutableState customColorState;
    public final MutableState defaultColorState;
    public final FragmentManager fragmentManager;
    public final List items;
    public final Function1 onColorChosen;

    public CustomColorPickerAction(MutableState colorState, MutableState defaultColorState, MutableState customColorState, FragmentManager fragmentManager, List items, Function1 onColorChosen) {
        this.items = items;
        this.fragmentManager = fragmentManager;
        this.colorState = colorState;
        this.defaultColorState = defaultColorState;
        this.customColorState = customColorState;
        this.onColorChosen = onColorChosen;
    }

    @Override
    public final Object invoke() {
        ColorItem colorItem;
        List list = this.items;
        // The raw list is read as OptionItem elements, so an element of any other type throws
        // ClassCastException during the loop.
        Iterable<OptionItem> iterable = list;
        ArrayList colorItems = new ArrayList();
        // Options with a null value are dropped. When the value doesn't start with "#", "#" is
        // prepended to the value.
        for (OptionItem optionItem : iterable) {
            String color = optionItem.getValue();
            if (color != null) {
                String hexColor = color;
                if (!color.startsWith("#")) {
                    // For example, ff0000 becomes #ff0000, while #00ff00 is kept unchanged; an
                    // empty value becomes just #.
                    hexColor = "#".concat(color);
                }
                colorItem = new ColorItem(hexColor, false, false);
            } else {
                colorItem = null;
            }
            if (colorItem != null) {
                colorItems.add(colorItem);
            }
        }
        MutableState defaultColor = this.defaultColorState;
        // A non-null colorState value wins; only null falls back to the default state's value,
        // which may itself be null.
        String currentColor = (String) this.colorState.getValue();
        if (currentColor == null) {
            currentColor = (String) defaultColor.getValue();
        }
        ColorSelectWindow colorSelectWindow = new ColorSelectWindow(colorItems, new ColorItem(currentColor, false, false), new ColorSelectHandler(list, this.colorState, this.customColorState, defaultColor, this.onColorChosen), false, null, "Select Custom Color", (Function1) new DispatchingLambda(23, this.colorState, this.customColorState), null, true, 640);
        // Each invoke builds a new window, so repeated calls show another window under the same
        // tag.
        colorSelectWindow.show(this.fragmentManager, "ColorSelectWindow");
        return Unit.INSTANCE;
    }
}
