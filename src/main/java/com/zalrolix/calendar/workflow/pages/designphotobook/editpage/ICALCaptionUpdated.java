/*
 * Contract for a caption being edited: it reads and sets alignment, font, size and text, sets a
 * primary and a secondary font together, and can refresh itself or dismiss its editor.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public interface ICALCaptionUpdated {
    CALCaption.Algin getAlign();

    WDFont getFont();

    CALCaption.Size getSize();

    String getText2();

    void refresh();

    void dismissEditor();

    void setAlign(CALCaption.Algin algin);

    void setFonts(WDFont primaryFont, WDFont secondaryFont);

    void setSize(CALCaption.Size size);

    void setText2(String text);
}
