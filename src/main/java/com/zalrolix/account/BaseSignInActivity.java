package com.zalrolix.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.main.databinding.ActivitySigninSignupBinding;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.facebook.login.LoginManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FBYActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The sign-in screen: a pager with the sign-up tab (page 0) and the login tab (page 1) that
 * {@link #getTabClasses()} names, under the account action bar, with Facebook and Google sign-in.
 * The app's screen supplies the hooks: the tabs, the listener that receives login results, the
 * menu, tracking and where to go after signing in.
 */
public abstract class BaseSignInActivity extends FBYActivity {
    /** Persisted so that a login finished outside this screen (email link) still forwards. */
    private static final String KEY_FORWARD_PAGE = "login_forward_page";
    private static final String KEY_ORDER_ID = "login_order_id";

    /** Read by the account dialogs while a login request is on its way. */
    public static boolean signingIn;

    /** Set when the home screen is to open its drawer once the user is back there. */
    public static boolean BACK_HOME_FRAGMENT_OPEN_DRAW;

    public static void setBACK_HOME_FRAGMENT_OPEN_DRAW(boolean open) {
        BACK_HOME_FRAGMENT_OPEN_DRAW = open;
    }

    /** Receives the answer of a login request. */
    public interface SignInListener {
        void onSignInSuccess(Activity activity, JSONObject data);

        void onSignInFailure(Activity activity, JSONObject data);
    }

    protected ActivitySigninSignupBinding binding;
    protected TextView toolbarTitle;
    /** The page to open after signing in (intent extra "ForwardPage"), null for none. */
    protected String forwardPage;
    protected String orderId;
    protected LoginByFaceBook faceBookLogin;
    public LoginByGoogle googleLogin;
    private int selectedPage = 1;

    /** True when an account is signed in already. */
    public abstract boolean isAccountReady();

    public abstract boolean isSignUpEnabled();

    public abstract void onLoginTypeSelected(@NonNull TrackEvent.LoginType loginType);

    public abstract void notifyLoggedIn(@NonNull String source);

    /** Runs when Back leaves the screen, before it finishes. */
    public abstract void handleBackPressedExtra();

    public abstract void addMenuItems(@NonNull Menu menu);

    public abstract void handleMenuItem(@NonNull MenuItem item);

    public abstract String getScreenName();

    /** The invite code and invite URL that go with a new account. */
    public abstract Pair<String, String> getLoginCredentials();

    /** The sign-up tab's fragment class first, the login tab's second. */
    public abstract Pair<Class<?>, Class<?>> getTabClasses();

    public abstract SignInListener getSignInListener();

    /** Opens a page (terms, privacy) reached from the sign-in screen. */
    public abstract void navigateAfterSignIn(@NonNull BaseSignInActivity activity, String url, String title);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySigninSignupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setmToolbar(R.id.accountbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without a "SelectPage" extra the login page opens.
            selectedPage = extras.getInt("SelectPage", 1);
            forwardPage = extras.getString("ForwardPage");
            orderId = extras.getString("orderId");
        }
        Pair<Class<?>, Class<?>> tabs = getTabClasses();
        binding.viewPager.setAdapter(new TabsAdapter(tabs.getFirst(), tabs.getSecond(), extras));
        // Facebook or Google sign-in that can't be set up leaves its button without effect.
        try {
            faceBookLogin = new LoginByFaceBook();
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
        try {
            googleLogin = new LoginByGoogle(this);
            googleLogin.setInitGoogleLoginCallback(new InitGoogleLoginCallback(this));
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
        selectPage(selectedPage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMenuItems(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        handleMenuItem(item);
        return true;
    }

    @Override
    public void onBackPressedV2() {
        DeviceUtil.hideSoftKeyboard(this);
        handleBackPressedExtra();
        super.onBackPressedV2();
    }

    /** Shows the sign-up page (0) or the login page (any other value). */
    public void selectPage(int page) {
        selectedPage = page == 0 ? 0 : 1;
        if (binding == null) {
            return;
        }
        binding.viewPager.setCurrentItem(selectedPage, true);
        if (toolbarTitle != null) {
            toolbarTitle.setText(selectedPage == 0 ? R.string.TXT_SIGN_UP : R.string.signin_alnoro);
        }
    }

    /** Opens the login page with the email filled in and the password field focused. */
    public void showEmailLogin(String email) {
        selectPage(1);
        EditText editUsername = findViewById(R.id.edtEmail_login);
        EditText editPassword = findViewById(R.id.edtPassword_login);
        if (editUsername != null) {
            editUsername.setText(email);
        }
        if (editPassword != null) {
            editPassword.setFocusable(true);
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
        }
    }

    /** Starts a fresh Facebook sign-in, dropping any Facebook session left from before. */
    public void resetFacebookLogin() {
        try {
            LoginManager.getInstance().logOut();
            if (faceBookLogin == null) {
                faceBookLogin = new LoginByFaceBook();
            }
            faceBookLogin.signIn(this);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    /** Keeps the forward page and order id for a login that finishes after this screen is gone. */
    public void saveLoginState() {
        PersistData.instance().putString(KEY_FORWARD_PAGE, forwardPage == null ? "" : forwardPage);
        PersistData.instance().putString(KEY_ORDER_ID, orderId == null ? "" : orderId);
    }

    public static void clearLoginForward() {
        PersistData.instance().remove(KEY_FORWARD_PAGE);
        PersistData.instance().remove(KEY_ORDER_ID);
    }

    /** Logs in (or registers) with a Google ID token; a deep-link invite code goes along. */
    public void loginWithGoogleToken(String email, String firstName, String lastName, String idToken, String phone,
                                     ApiCallback<JSONObject> callback) {
        String inviteCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
        String inviteUrl = TextUtils.isEmpty(inviteCode) ? "" : DeepLinkController.sharedController().getInviteUrl();
        ApiClient.request(ApiClient.getService(FPApiStores.class).loginUsingGoogleToken(
                firstName, lastName, email, idToken, inviteCode, inviteUrl, phone), callback);
    }

    public void showProgressDialog3() {
        showProgressLoadDialog();
    }

    /** A failed login: "Log In" tries again through signIn, "Help" runs selfService. */
    public static void showLoginFailedDialog(Activity activity, JSONObject data, Function0<Unit> signIn, Function0<Unit> selfService) {
        showDialog(activity, data, R.string.TXT_LOGIN, signIn, R.string.TXT_HELP, selfService);
    }

    /** A failed token sign-in: "Log In" runs signIn, "Cancel" runs cancel. */
    public static void showSignInErrorDialog(Activity activity, JSONObject data, Function0<Unit> signIn, Function0<Unit> cancel) {
        showDialog(activity, data, R.string.TXT_LOGIN, signIn, R.string.TXT_CANCEL, cancel);
    }

    private static void showDialog(Activity activity, JSONObject data, int positive, Function0<Unit> onPositive, int negative, Function0<Unit> onNegative) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = data != null ? data.optString("title") : null;
        String message = data != null ? data.optString("message") : null;
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> onPositive.invoke())
                .setNegativeButton(negative, (dialog, which) -> onNegative.invoke())
                .show();
    }

    /** The two tabs; the login fragments get this activity and the login extras. */
    private class TabsAdapter extends FragmentPagerAdapter {
        private final Class<?> signUpClass;
        private final Class<?> loginClass;
        private final Bundle extras;

        TabsAdapter(Class<?> signUpClass, Class<?> loginClass, Bundle extras) {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.signUpClass = signUpClass;
            this.loginClass = loginClass;
            this.extras = extras;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            if (position == 1 && extras != null) {
                String defaultEmail = extras.getString("DefaultEmail");
                if (!TextUtils.isEmpty(defaultEmail)) {
                    args.putString("DefaultEmail", defaultEmail);
                }
                args.putBoolean("fromDeepLink", extras.getBoolean("fromDeepLink"));
            }
            if (forwardPage != null) {
                args.putString("ForwardPage", forwardPage.replace("com.alnoro.jallator.", ""));
            }
            Class<?> tabClass = position == 0 ? signUpClass : loginClass;
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), tabClass.getName());
            fragment.setArguments(args);
            if (fragment instanceof BaseLoginFragment) {
                ((BaseLoginFragment) fragment).setActivityRef(new WeakReference<>(BaseSignInActivity.this));
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.TXT_SIGN_UP : R.string.TXT_LOGIN);
        }
    }
}
