package com.alnoro.jallator.jobs;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.R;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.PrivacyTermsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomePagesJobTest extends JobTest {

    @Test
    public void privacyTermsOpensOnTheAskedTab() {
        PrivacyTermsActivity activity = open(PrivacyTermsActivity.class, new Intent().putExtra("SelectPage", 1));
        ViewPager pager = activity.findViewById(R.id.privacyterms_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
