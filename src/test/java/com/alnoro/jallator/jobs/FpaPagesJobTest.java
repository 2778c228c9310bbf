package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.jallator.start.JobTest;
import com.google.gson.Gson;
import com.zalrolix.fpa.model.SectionCategory;
import com.zalrolix.fpa.pages.activity.CategoryActivity;
import com.zalrolix.fpa.pages.activity.CategoryPageConfig;
import com.zalrolix.fpa.pages.activity.EditPhotoActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.ucd.model.PhotoObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static com.alnoro.jallator.jobs.FpaScreens.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FPA category page and the design's photo editor. */
public class FpaPagesJobTest extends JobTest {

    @Test
    public void categoryShowsTheSectionTitle() {
        // Its data request stops at the hidden signing key (ApiClient.kt:252), so the loading spinner's infinite transition asks
        // for a frame on every frame: frames wait.
        ShadowChoreographer.setPaused(true);
        // ChooseYourDesignViewModel.openSectionCategory: FPABaseActivity.start(activity, CategoryActivity, CategoryPageConfig)
        SectionCategory category = new Gson().fromJson(
                "{\"category_code\":\"wall-art\",\"section_title\":\"Wall Art\",\"section_key\":\"wall_art\"}", SectionCategory.class);
        CategoryActivity activity = open(CategoryActivity.class, withParams(new CategoryPageConfig(category, false)));
        assertTrue(texts(activity).contains("Wall Art"));
    }

    @Test
    public void editPhotoShowsTheAdjustPhotoTitle() {
        // PageConfigs (DesignerFragment's next page): the photo object under "photoObject"
        PhotoObject photo = new Gson().fromJson("{\"id\":3,\"w\":800.0,\"h\":600.0,\"signed_url\":\"https://vendor.example/p/3.jpg\"}", PhotoObject.class);
        Bundle extras = new Bundle();
        extras.putParcelable("photoObject", photo);
        EditPhotoActivity activity = open(EditPhotoActivity.class, new Intent().putExtras(extras));
        assertTrue(texts(activity).contains(activity.getString(R.string.adjust_photo)));
    }
}
