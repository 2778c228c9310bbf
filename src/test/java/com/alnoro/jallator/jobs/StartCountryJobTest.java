package com.alnoro.jallator.jobs;

import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.start.JobTest;
import com.zalrolix.screens.mydeals.upsell.sku.SkuManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartCountryJobTest extends JobTest {

    @Test
    public void theNextLaunchTakesUpTheCountrySavedByTheFirst() throws Exception {
        // This test's start is a first launch: nothing is saved, so onCreate picks the build's one country and saves it.
        String saved = FPLocaleManager.sharedManager().getSavedCountryCode();
        assertEquals("IE", saved);
        // The next launch, in a new process.
        JobTest.startAsANewProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(saved, FPLocaleManager.sharedManager().currentCountry.countryCode);
        // A launch with a saved country sets My Deals up for it (MyDealsSDKManager.initialize), and its SKU store with it.
        Field skuManager = SkuManager.class.getDeclaredField("instance");
        skuManager.setAccessible(true);
        assertNotNull(skuManager.get(null));
    }
}
