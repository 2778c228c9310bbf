/*
 * Callbacks a page-curl component can fire for forward and backward page turns, the start of a
 * curl, the start of a curl animation, and a page change.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

public interface ICALCurlPageListener {
    public void onPageForward();
    public void onPageBackward();
    public void onCurlPageStartCurl(int page);
    public void onCurlPageStartCurlAnimation(int index);
    public void onCurlPageChanged(int page);
}
