/*
 * Hosts the contact-us screen by placing FeedbackQuestionTempFragment into the layout. Live-chat
 * parameters are unpacked from an optional nested bundle, and the Up arrow goes back.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fpie.R;

public class FeedbackMailActivity extends FBYActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_mail);
        Bundle bundle = getIntent().getBundleExtra("chatParamsBundle");
        // When the "chatParamsBundle" extra is absent, the fragment receives null parameters.
        Fragment fragment = FeedbackQuestionTempFragment.newInstance(bundle != null ? (LiveChatParams) bundle.getParcelable("liveChatParams") : null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in that container before adding this one.
        fragmentTransaction.replace(com.facebook.R.id.content, fragment, null);
        fragmentTransaction.commit();
        setTitle(R.string.contact_us);
        setHomeAsUp(R.drawable.ic_action_arrow_left, false);
        stopOnCreateTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only android.R.id.home is handled here; every other item goes to the superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressedV2();
        // Returning true marks the Up tap as consumed.
        return true;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
