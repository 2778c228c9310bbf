package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity;
import com.zalrolix.fp.commonbusiness.livechat.FeedbackInitScreenActivity;
import com.zalrolix.fp.commonbusiness.livechat.FeedbackLiveChatActivity;
import com.zalrolix.fp.commonbusiness.livechat.ProductInfoWebViewActivity;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyActivity;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help, contact, live chat and photo check screens of the fp common business (fplib side). */
public class FplibFeedbackJobTest extends JobTest {

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that a caller's startActivity asked for. */
    private static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void feedbackHelpListsFaqAndContactAndItsFaqRowOpensTheFaqPage() {
        FeedbackHelpActivity.showFeedbackHelpActivity(host(), new LiveChatParams("Cart", "Cart"));
        FeedbackHelpActivity help = open(FeedbackHelpActivity.class, started());
        LinearLayout rows = help.findViewById(R.id.list_container);
        assertEquals(3, rows.getChildCount());
        assertTrue(texts(help).containsAll(java.util.Arrays.asList(help.getString(R.string.FAQs), help.getString(R.string.contact_us))));
        rows.getChildAt(0).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(ProductInfoWebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(help.getString(R.string.FAQs), faq.getStringExtra("Title"));
        assertTrue(faq.getStringExtra("WebData").contains("/faq"));
    }

    private static android.webkit.WebView firstWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = firstWebView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void productInfoPageShowsTheTitleAndLoadsTheUrlItWasLaunchedWith() {
        Activity host = host();
        ProductInfoWebViewActivity.launch(host, "https://vendor.example/faq", host.getString(R.string.FAQs));
        ProductInfoWebViewActivity page = open(ProductInfoWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(page.getString(R.string.FAQs), page.getSupportActionBar().getTitle().toString());
        android.webkit.WebView web = firstWebView(page.getWindow().getDecorView());
        assertEquals("https://vendor.example/faq", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void contactScreenOffersLiveChatAndEmail() {
        FeedbackInitScreenActivity.showFeedbackInitScreenActivity(host(), new LiveChatParams("Cart", "Cart"));
        FeedbackInitScreenActivity contact = open(FeedbackInitScreenActivity.class, started());
        LinearLayout rows = contact.findViewById(R.id.list_container);
        assertEquals(3, rows.getChildCount());
        TextView chat = rows.getChildAt(0).findViewById(R.id.contactUsQuestionText);
        TextView email = rows.getChildAt(2).findViewById(R.id.contactUsQuestionText);
        assertEquals(contact.getString(R.string.TXT_LIVE_CHAT), chat.getText().toString());
        assertEquals(contact.getString(R.string.TXT_EMAIL_US), email.getText().toString());
        assertEquals(1f, chat.getAlpha(), 0f);
    }

    @Test
    public void liveChatWithoutAChatUrlClosesAndKeepsTheFinishTime() {
        FeedbackLiveChatActivity.showFeedbackLiveChatActivity(host(), new LiveChatParams("Cart", "Cart"));
        FeedbackLiveChatActivity chat = open(FeedbackLiveChatActivity.class, started());
        assertTrue(chat.isFinishing());
        assertTrue(PersistData.instance().prefs.getLong(0L, "livechat_last_finish_time") > 0L);
    }

    @Test
    public void photoCheckShowsTheSizeBlockedRowPreselected() {
        // The cart's check (ShoppingCartActivity$1): one size-blocked item, no photo left to identify.
        PornIdentifyPhoto blocked = new PornIdentifyPhoto();
        blocked.itemId = "item-1";
        blocked.guid = "guid-1";
        PornIdentifyManager.showPronIdentifyResult(host(), new ArrayList<>(), Collections.singletonList(blocked), null);
        PornIdentifyActivity check = open(PornIdentifyActivity.class, started());
        RecyclerView list = check.findViewById(R.id.listView_porn);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(check.printSizeSelected);
        assertTrue(texts(check).contains(check.getString(R.string.item_size_head)));
        assertTrue(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void chatWindowHoldsTheSharedChatViewAndItsCloseAsksToEndOrKeepTheChat() {
        // ChatConfigureListener: LiveChatWindow.openChatWindow(activity, params)
        com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow window = com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow.getInstance();
        window.openChatWindow(host(), new LiveChatParams("Cart", "Cart"));
        com.zalrolix.fp.commonbusiness.livechat.LiveChatWindowActivity chat =
                open(com.zalrolix.fp.commonbusiness.livechat.LiveChatWindowActivity.class, started());
        android.widget.FrameLayout content = chat.findViewById(R.id.webview_content);
        assertEquals(window.webView, content.getChildAt(0));
        chat.findViewById(R.id.close).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(chat.getString(R.string.TXT_KEEP_CHAT_MESSAGE), chat.endChatAlertText);
    }
}
