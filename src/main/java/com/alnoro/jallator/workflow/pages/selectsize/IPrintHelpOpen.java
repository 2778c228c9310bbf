/*
 * Two-method callback for showing and hiding print help.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

public interface IPrintHelpOpen {
    public void showPrintHelp();
    public void hidePrintHelp();
}
