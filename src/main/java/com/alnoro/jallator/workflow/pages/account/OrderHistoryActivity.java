/*
 * Hosts the order list screen. onCreate inflates the layout, turns on the up arrow and adds a
 * MyOrdersFragment built from three intent extras. Each lifecycle method is wrapped in start/stop
 * trace calls from FBYActivity. Pressing up or home finishes the activity.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

@SuppressLint({"HandlerLeak", "HandlerLeak"})
public class OrderHistoryActivity extends FBYActivity {
    /**
     * Display parameters for live chat window.
     */
    @Override
    public LiveChatParams getChatParams() {
        // Passes the screen key "MyOrders" and the localized orders title to the live chat window.
        LiveChatParams chatParams;
        String title = getString(R.string.TITLE_MY_ORDERS);
        chatParams = new LiveChatParams("MyOrders", title);
        return chatParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and stops after all setup, so the measured time
        // includes layout inflation and the fragment commit.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.fbyorderhistory_activity);

            // show navigation back arrow
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            setTitle(R.string.TITLE_MY_ORDERS);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // The fragment is placed in root_layout of the layout inflated above, so
            // setContentView must run first.
            fragmentTransaction.add(R.id.root_layout, newOrdersFragment());

            // If the first call throws IllegalStateException, a new transaction is committed
            // allowing state loss instead, so the fragment is still added.
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                // Retries with a fresh fragment and transaction. With commitAllowingStateLoss, the
                // addition can be lost if the activity state is restored later.
                getSupportFragmentManager().beginTransaction().add(R.id.root_layout, newOrdersFragment()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any other failure during setup is only logged. The activity stays open, possibly
            // without its fragment, and stopOnCreateTrace still runs.
            LoggerUtil.logException("exception", e);
        }

        stopOnCreateTrace();

    }

    private MyOrdersFragment newOrdersFragment() {
        // A missing extra makes getStringExtra return null, and that null is passed on to
        // newInstance.
        return MyOrdersFragment.newInstance(getIntent().getStringExtra("notification_info"),getIntent().getStringExtra("from_where"),getIntent().getStringExtra("select_order_state"));
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true to mark the menu event as handled; other items go to the superclass.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.string.navigate_home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
