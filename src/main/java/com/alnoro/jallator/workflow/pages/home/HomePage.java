package com.alnoro.jallator.workflow.pages.home;

/**
 * The home page that started a photo selection (PreMadeManager.homePage); told when the photo
 * selection screen starts.
 */
public interface HomePage {
    void onSelectPhotoScreenStarted();
}
