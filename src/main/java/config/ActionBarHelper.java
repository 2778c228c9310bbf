package config;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.fpie.R;

/** The common action bar look of the app's screens. */
public final class ActionBarHelper {
    private ActionBarHelper() {
    }

    /** Gives the screen's action bar the app's back arrow as its home (up) icon. */
    public static void CommonSetActionbarIcon(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
        }
    }
}
