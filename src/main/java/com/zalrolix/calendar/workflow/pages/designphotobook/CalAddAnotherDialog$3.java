/*
 * Page loading listener passed for the single cover preview when the layout has no slot items;
 * both callbacks are empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.view.CALPageView;

class CalAddAnotherDialog$3
    implements CALPageView.PageLoadingListener
{

    @Override
    public final void onLoadStarted(CALPageView pageview)
    {
    }

    @Override
    public final void onPageLoadFailed(CALPageView pageview)
    {
    }

    public CalAddAnotherDialog$3()
    {
    }
}
