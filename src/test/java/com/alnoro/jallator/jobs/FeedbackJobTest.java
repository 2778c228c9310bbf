/*
 * Tests the help screens by opening each with the extras its caller puts and checking what it
 * shows and what it starts next. The two cancel-order tests share cancelIntent and cancelTexts,
 * and cancelTexts must run before the screen opens so the launch preferences have arrived.
 * Expected wording is read from the same launch data the screens use, through normal, instead of
 * being written into the test. The Help form test runs the full path from the home screen's live
 * chat button to the server's stored feedback and the thank-you dialog.
 */
package com.alnoro.jallator.jobs;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.FeedbackCancelOrderDetailQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackCancelOrderQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackInitScreenActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackLiveChatActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackMailActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionTempActivity;
import com.alnoro.jallator.workflow.pages.home.PriorityAdapter;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fpie.R;

import com.zalrolix.cancelorder.CancelOrderTranslateHelp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.HelpRequests;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackJobTest extends JobTest {

    /** The extras DialogDismissListener puts when a cancel is confirmed. */
    private static Intent cancelIntent() {
        // The order id set here is checked again on the detail screen's intent, so the id is
        // carried from screen to screen.
        return new Intent().putExtra("orderId", "40021").putExtra("cancelType", "full").putExtra("cancel_order_v2", true);
    }

    /**
     * The cancel texts that the program has from the stand-in's preferences (app.launch.json's cancel_txt), as its own start
     * asks for them, once they have come, in the language the order's cancel type picks (MyOrdersFragment:
     * CancelOrderTranslateHelp.setLanguage); the preferences have no cancel reasons, so the screen lists its own.
     */
    private static JSONObject cancelTexts() throws Exception {
        // The language is set before the screens are built because they choose a text variant from
        // it; the test then reads the same "normal" variant, so expected and shown texts agree.
        CancelOrderTranslateHelp.INSTANCE.setLanguage("normal");
        waitForTheStartsPreferences();
        // Reading the texts only after the wait avoids comparing against preferences that have not
        // loaded yet.
        return serverData("app.launch").getJSONObject("preferences").getJSONObject("cancel_txt");
    }

    /**
     * Returns the "normal" variant of one cancel text; a missing key or variant throws, which
     * fails the calling test.
     */
    private static String normal(JSONObject texts, String key) throws Exception {
        return texts.getJSONObject(key).getString("normal");
    }

    @Test
    public void cancelOrderQuestionListsTheReasonsAndAsksForDetail() throws Exception {
        JSONObject texts = cancelTexts();
        FeedbackCancelOrderQuestionActivity activity = open(FeedbackCancelOrderQuestionActivity.class, cancelIntent());
        LinearLayout reasons = activity.findViewById(R.id.contactUsQuestionContainer);
        // The question title, the subtitle and the hint further down each come from a different
        // cancel_txt key.
        assertEquals(normal(texts, "cancel_reason_msg"), ((TextView) activity.findViewById(R.id.contactUsQuestionTitle)).getText().toString());
        // The reasons come from the screen's own strings, because the preferences have none.
        assertTrue(texts(activity).contains(activity.getString(R.string.CANCEL_ORDER_QUESTION_FASTER)));
        assertEquals(normal(texts, "cancel_reason_title"), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // five reasons with a divider between each two
        assertEquals(9, reasons.getChildCount());
        // With dividers between reasons, the reasons sit at children 0, 2, 4, 6 and 8, so child 8
        // is the fifth and last reason.
        reasons.getChildAt(8).performClick();
        // Robolectric records started intents instead of launching them; this removes the latest
        // from the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackCancelOrderDetailQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The tapped reason's code and the order id from cancelIntent both reach the detail
        // screen.
        assertEquals("205", next.getStringExtra("reason"));
        assertEquals("40021", next.getStringExtra("orderId"));
    }

    @Test
    public void cancelOrderDetailQuestionShowsItsQuestion() throws Exception {
        JSONObject texts = cancelTexts();
        // The reason extra matches what the question screen passed in the test above.
        FeedbackCancelOrderDetailQuestionActivity activity = open(FeedbackCancelOrderDetailQuestionActivity.class,
                cancelIntent().putExtra("reason", "205"));
        assertEquals(normal(texts, "cancel_reason_msg"), ((TextView) activity.findViewById(R.id.contactUsQuestionTitle)).getText().toString());
        // The cancel_reason_input_msg text is the input field's hint, not its content.
        assertEquals(normal(texts, "cancel_reason_input_msg"), ((EditText) activity.findViewById(R.id.cancel_order_detail_reason)).getHint().toString());
    }

    @Test
    public void liveChatLoadsTheChatWithTheScreenItCameFrom() {
        // FeedbackInitScreenActivity passes the chat's redirect_url and its screen name.
        FeedbackLiveChatActivity activity = open(FeedbackLiveChatActivity.class, new Intent()
                .putExtra("live_chat_url", "https://chat.vendor.example/open?group=2").putExtra("screen_name", "MyOrders"));
        // The shadow WebView records the URL it was asked to load without loading anything.
        String loaded = shadowOf((WebView) activity.findViewById(R.id.embedded_chat_window)).getLastLoadedUrl();
        // The passed chat URL stays as the prefix and the platform parameter is appended; the URL
        // is also the assertion message, so a failure shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith("https://chat.vendor.example/open?group=2&native_platform=android"));
        // Only the screen name's presence is checked, not where it sits in the URL.
        assertTrue(loaded, loaded.contains("MyOrders"));
        assertEquals(activity.getString(R.string.TXT_LIVE_CHAT), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void mailScreenShowsTheContactUsQuestions() {
        FeedbackMailActivity activity = open(FeedbackMailActivity.class, new Intent().putExtra("is_popup_from_livehelp", true));
        // FeedbackQuestionTempFragment's contact-us questions
        assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList(
                activity.getString(R.string.CONTACT_US_CHANGE_ORDER), activity.getString(R.string.CONTACT_US_HAVE_SUGGESTION))));
    }

    /**
     * With the chat closed, the home's live chat button goes on to Help's form (LiveChatCallback.openEmail), the customer's
     * name and email filled in; a topic and words sent (JallaTorAPI.createFeedback, multipart) reach the shop server, and
     * the form thanks the customer.
     */
    @Test
    public void helpsFormSendsItsTopicAndWordsToTheServer() throws Exception {
        // With the chat reported closed, the live chat button goes to the Help form instead of the
        // chat.
        HelpRequests.chatOpen(false);
        // The signed-up customer's email is what the form is expected to prefill.
        signUp("Hal", "hal.help@mail.example");
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent starts the home screen as a normal app start would.
        StartActivity home = open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Lets the home screen's start-up requests finish before the button is used.
        runWithTheServer(Duration.ofSeconds(1));
        // Clears the home screen's queue so that it then holds only what the button starts.
        shadowOf(home).clearNextStartedActivities();
        home.getLiveChatButton().performClick();
        // The button may start the form after background work, so this waits; peeking leaves the
        // intent in the queue for the next line.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        FeedbackQuestionActivity form = open(FeedbackQuestionActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("hal.help@mail.example", text(form, R.id.feedbackquestion_email));
        ((Spinner) form.findViewById(R.id.sp_priority)).setSelection(5); // "Other"
        ((EditText) form.findViewById(R.id.feedbackquestion_help_info)).setText("My prints came out dark");
        // Remembering the count before sending makes the index below point at this send, even if
        // earlier feedback was stored.
        int sent = HelpRequests.FEEDBACK.size();
        // The form's next menu item is what sends the feedback.
        shadowOf(form).clickMenuItem(R.id.navigate_next);
        // The send runs asynchronously, and the thank-you dialog shows only after it completes.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        HelpRequests.Feedback feedback = HelpRequests.FEEDBACK.get(sent);
        assertEquals("My prints came out dark", feedback.fields.get("desc"));
        assertEquals("hal.help@mail.example", feedback.fields.get("email"));
        // The subject is the label of the spinner entry selected above, and the priority is the
        // value the form sends for that selection.
        assertEquals("Other", feedback.fields.get("subject"));
        assertEquals("Low", feedback.fields.get("priority"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(form.getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_SUSSEEDED_INFO_TITLE)));
    }

    @Test
    public void feedbackQuestionOffersThePriorities() {
        // FeedbackQuestionActivity.showFeedbackQuestionActivity, as LiveChatCallback opens it.
        Bundle bundle = new Bundle();
        // The params travel inside a Bundle under chatParamsBundle, not as plain extras.
        bundle.putParcelable("liveChatParams", new LiveChatParams("MyOrders", "My Orders"));
        FeedbackQuestionActivity activity = open(FeedbackQuestionActivity.class, new Intent().putExtra("chatParamsBundle", bundle));
        Spinner priorities = activity.findViewById(R.id.sp_priority);
        assertEquals(View.VISIBLE, priorities.getVisibility());
        // Six entries: the hint row plus the selectable priorities.
        assertEquals(6, priorities.getAdapter().getCount());
        // The test pins adapter item 2 to the order-late entry.
        assertEquals(activity.getString(R.string.CONTACT_US_ORDER_LATE), ((PriorityAdapter.PriorityEntry) priorities.getAdapter().getItem(2)).text);
        // the open list names each priority (the hint row leaves it as the first row is built)
        TextView row = (TextView) ((PriorityAdapter) priorities.getAdapter()).getDropDownView(1, null, priorities);
        // Drop-down position 1 shows the text of adapter item 2, so the drop-down rows sit one
        // place behind the adapter items.
        assertEquals(activity.getString(R.string.CONTACT_US_ORDER_LATE), row.getText().toString());
        assertEquals(activity.getString(R.string.TXT_FEEDBACKQUESTION_TITLE), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void feedbackQuestionTempSendsCancelToOrderHistory() {
        FeedbackQuestionTempActivity activity = open(FeedbackQuestionTempActivity.class, new Intent().putExtra("title", "Contact Us"));
        assertTrue(texts(activity).contains(activity.getString(R.string.CONTACT_US_CANCEL_ORDER)));
        assertEquals(activity.getString(R.string.contact_us), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        LinearLayout questions = activity.findViewById(R.id.contactUsQuestionContainer);
        // The third child of the question list is the cancel-order row, whose click opens order
        // history filtered to cancellable orders.
        questions.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cancel", next.getStringExtra("select_order_state"));
        assertEquals("from_contact_us", next.getStringExtra("from_where"));
    }
}
