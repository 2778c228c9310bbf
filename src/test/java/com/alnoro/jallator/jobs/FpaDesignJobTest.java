package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpa.pages.activity.ChooseYourDesignActivity;
import com.zalrolix.fpa.pages.activity.DesignerActivity;
import com.zalrolix.fpa.pages.activity.DesignerPageConfig;
import com.zalrolix.fpa.pages.activity.SearchActivity;
import com.zalrolix.fpa.pages.activity.SearchPageConfig;
import com.zalrolix.fpa.pages.fragment.DesignerFragment;
import com.zalrolix.fpa.pages.fragment.SearchFragment;
import com.zalrolix.fpie.R;

import org.junit.Test;

import java.util.Collections;

import static com.alnoro.jallator.jobs.FpaScreens.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FPA pages up to the design: choose a design, search and the designer. */
public class FpaDesignJobTest extends JobTest {
    @Test
    public void chooseYourDesignShowsItsTitle() {
        // ShoppingCartViewModel.openChooserOrAccessories: ChooseYourDesignActivity.start(activity)
        ChooseYourDesignActivity activity = open(ChooseYourDesignActivity.class, new Intent());
        assertTrue(texts(activity).contains(activity.getString(R.string.choose_your_design)));
    }

    @Test
    public void searchSearchesTheSectionItWasGiven() {
        // PageConfigs (CategoryFragment's next page): FPABaseActivity.start(activity, SearchActivity, SearchPageConfig)
        SearchActivity activity = open(SearchActivity.class, withParams(new SearchPageConfig("wall-art", "fpa-wall-art", true)));
        assertEquals("fpa-wall-art", ((SearchFragment) activity.fragment).getSearchKeyword());
    }

    @Test
    public void designerLoadsTheItemItWasGiven() {
        // FPAManager.handleCreateItem: DesignerActivity.start with the created item's id
        DesignerPageConfig config = new DesignerPageConfig("item-1", false, false, false, null, false, "fpa-wall-art", false);
        DesignerActivity activity = open(DesignerActivity.class, withParams(config));
        assertEquals(Collections.singletonList("item-1"), ((DesignerFragment) activity.fragment).getItemIdList());
    }
}
