package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.webkit.WebView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.FeedbackInitScreenActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackLiveChatActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackMailActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionTempActivity;
import com.alnoro.jallator.workflow.pages.home.PriorityAdapter;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackJobTest extends JobTest {

    @Test
    public void liveChatLoadsTheChatWithTheScreenItCameFrom() {
        // FeedbackInitScreenActivity passes the chat's redirect_url and its screen name.
        FeedbackLiveChatActivity activity = open(FeedbackLiveChatActivity.class, new Intent()
                .putExtra("live_chat_url", "https://chat.vendor.example/open?group=2").putExtra("screen_name", "MyOrders"));
        String loaded = shadowOf((WebView) activity.findViewById(R.id.embedded_chat_window)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://chat.vendor.example/open?group=2&native_platform=android"));
        assertTrue(loaded, loaded.contains("MyOrders"));
    }

    @Test
    public void mailScreenShowsTheContactUsQuestions() {
        FeedbackMailActivity activity = open(FeedbackMailActivity.class, new Intent().putExtra("is_popup_from_livehelp", true));
        // FeedbackQuestionTempFragment's contact-us questions
        assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList(
                activity.getString(R.string.CONTACT_US_CHANGE_ORDER), activity.getString(R.string.CONTACT_US_HAVE_SUGGESTION))));
    }

    @Test
    public void feedbackQuestionOffersThePriorities() {
        // FeedbackQuestionActivity.showFeedbackQuestionActivity, as LiveChatCallback opens it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveChatParams", new LiveChatParams("MyOrders", "My Orders"));
        FeedbackQuestionActivity activity = open(FeedbackQuestionActivity.class, new Intent().putExtra("chatParamsBundle", bundle));
        Spinner priorities = activity.findViewById(R.id.sp_priority);
        assertEquals(View.VISIBLE, priorities.getVisibility());
        assertEquals(6, priorities.getAdapter().getCount());
        assertEquals(activity.getString(R.string.CONTACT_US_ORDER_LATE), ((PriorityAdapter.PriorityEntry) priorities.getAdapter().getItem(2)).text);
    }

    @Test
    public void feedbackQuestionTempSendsCancelToOrderHistory() {
        FeedbackQuestionTempActivity activity = open(FeedbackQuestionTempActivity.class, new Intent().putExtra("title", "Contact Us"));
        assertTrue(texts(activity).contains(activity.getString(R.string.CONTACT_US_CANCEL_ORDER)));
        LinearLayout questions = activity.findViewById(R.id.contactUsQuestionContainer);
        questions.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cancel", next.getStringExtra("select_order_state"));
        assertEquals("from_contact_us", next.getStringExtra("from_where"));
    }
}
