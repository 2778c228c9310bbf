package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsUpsellJobTest extends JobTest {

    /** MyDealsSDKManager.openDynamicUpsell: the template designer opens for the dynamic product with its Continue button. */
    @Test
    public void dynamicUpsellOpensTheTemplateDesigner() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openDynamicUpsell(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MD_UPSELL_TYPE.DYNAMIC, next.getSerializableExtra("INTENT_PARAM_PRODUCT"));

        MDUpsellTemplateActivity activity = open(MDUpsellTemplateActivity.class, next);
        Button save = activity.findViewById(R.id.editor_save_button);
        assertEquals(activity.getString(R.string.TXT_BUTTON_CONTINUE), save.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
