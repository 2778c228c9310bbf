package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

/**
 * Curl progress callbacks; each int is a page index.
 */
public interface ICALCurlPageListener {
    public void onCurlStarted();
    public void onPageShown(int index);
    public void onCurlFinished();
    public void onPageFlipped(int index);
    public void onPageRequested(int index);
}
