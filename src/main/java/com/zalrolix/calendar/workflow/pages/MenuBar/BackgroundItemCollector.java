/*
 * Looks up named background colors, patterns or themes, or accepts whole lists or header elements,
 * and appends the results to one shared ArrayList when passed as a Consumer. Kinds 0 to 2 look up
 * the item by name through CALDeveloperPreferences, and kind 4 appends a list.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import com.zalrolix.calendar.info.CALDeveloperPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.codec.language.bm.Rule;
import org.apache.hc.core5.http.HeaderElement;

// Adds each consumed element to the target list; the kind selects how the element is handled.
public final class BackgroundItemCollector implements Consumer {
    public final int kind;
    public final ArrayList target;

    public BackgroundItemCollector(int kind, ArrayList target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {
        ArrayList arrayList = this.target;
        // Kind 3 and any unlisted kind reach default, where an item that is not a HeaderElement
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                // The item must be a String. A name the lookup returns null for is skipped, so no
                // null is added to the target.
                CALBackgroundColor colorByName = CALDeveloperPreferences.getColorByName((String) item);
                if (colorByName != null) {
                    arrayList.add(colorByName);
                }
                break;
            case 1:
                CALBackgroundPattern patternByName = CALDeveloperPreferences.getPatternByName((String) item);
                if (patternByName != null) {
                    arrayList.add(patternByName);
                }
                break;
            case 2:
                CALBackgroundTheme themeByName = CALDeveloperPreferences.getThemeByName((String) item);
                if (themeByName != null) {
                    arrayList.add(themeByName);
                }
                break;
            case 4:
                Rule.RPattern rPattern = Rule.ALL_STRINGS_RMATCHER;
                // The item must be a List. All its elements are appended in order, and duplicates
                // already in the target are kept.
                arrayList.addAll((List) item);
                break;
            default:
                arrayList.add((HeaderElement) item);
                break;
        }
    }
}
