/*
 * Abstract base for calendar screens with a navigation drawer. onCreate asks the subclass for its
 * layout, sets up the action bar, wires the drawer, its menu scroll view and a toggle that tracks
 * opens, and leaves the drawer locked closed until setDrawerEnabled unlocks it. Options items are
 * routed to the current drawer fragment, consumed, turned into a log-out, or passed to the shared
 * menu helper. The header shows either a branding image or a subtitle, switched by setupActionBar
 * and setTitle.
 */
package com.zalrolix.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.material.navigation.NavigationView;
import com.nimbusds.jose.shaded.gson.internal.DispatchingCallback;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.fplib.FPAccount;

import app.listeners.DispatchClickListener;

public abstract class CALDrawerBaseActivity extends CALActivity {
    /**
     * Branding and subtitle views are looked up in setupActionBar; setTitle switches between them
     * and expects both to have been found.
     */
    public ImageView brandingImage = null;
    /**
     * Read by onKeyDown; changed only through setDrawerEnabled, which skips the change when the
     * drawer views are missing.
     */
    public boolean drawerEnabled = true;
    public DrawerLayout drawerLayout = null;
    public CALBaseDrawerMenuScrollView drawerMenu = null;
    public NavigationView navView = null;
    public TextView subtitleView = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setContentLayout must run first so the later findViewById calls find the drawer views;
        // setupActionBar comes next and fills the branding and subtitle fields.
        setContentLayout();
        setupActionBar(true);
        this.drawerLayout = (DrawerLayout) findViewById(com.zalrolix.fpie.R.id.drawer_layout);
        CALBaseDrawerMenuScrollView menuScrollView = (CALBaseDrawerMenuScrollView) findViewById(com.zalrolix.fpie.R.id.drawer_menu);
        this.drawerMenu = menuScrollView;
        menuScrollView.setTitleChangeListener(new DispatchingCallback(25));
        this.drawerMenu.setDrawerLayout(this.drawerLayout);
        this.navView = (NavigationView) findViewById(com.zalrolix.fpie.R.id.nav_view);
        ContextCompat.getDrawable(this.drawerLayout.getContext(), com.zalrolix.fpie.R.drawable.cal_drawer_shadow);
        // The toggle forwards close and slide to the overridable hooks below; opening rebuilds the
        // options menu and sends a tracking event.
        this.drawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, this.drawerLayout, com.zalrolix.fpie.R.string.cal_drawer_open, com.zalrolix.fpie.R.string.cal_drawer_close) {
            @Override
            public final void onDrawerClosed(View view) {
                CALDrawerBaseActivity.this.onDrawerViewClosed(view);
            }

            @Override
            public final void onDrawerOpened(View view) {
                CALDrawerBaseActivity.this.invalidateOptionsMenu();
                // The event label is a hash of the account email made by FBYMD5Utils, or an empty
                // string when no email is set, with a value of 1.
                CALTrackerHelper.sendEvent(CALDrawerBaseActivity.this, "Left Drawer", "Open", !TextUtils.isEmpty(FPAccount.getEmail()) ? FBYMD5Utils.getStringHash(FPAccount.getEmail()) : "", 1L, false);
            }

            @Override
            public final void onDrawerSlide(View view, float slideOffset) {
                CALDrawerBaseActivity.this.onDrawerSlideUpdate(slideOffset, view);
            }
        });
        // Starts with the drawer closed; the final setDrawerEnabled(false) then locks it closed
        // until a subclass enables it.
        this.drawerLayout.closeDrawers();
        Button button = (Button) findViewById(com.zalrolix.fpie.R.id.welcome_drawer_button);
        if (button != null) {
            button.setOnClickListener(new DispatchClickListener(this, 19));
        }
        setDrawerEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CALDrawerBaseActivity", "onDestroy: ");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // KEYCODE_MENU is always consumed, even when the drawer is disabled and
        // nothing happens.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Menu key toggles the drawer
        if (this.drawerEnabled) {
            if (this.drawerLayout.isDrawerOpen(this.navView)) {
                this.drawerLayout.closeDrawers();
            } else {
                this.drawerLayout.openDrawer(this.navView);
            }
        }
        return true;
    }

    @Override
    public final void onNavBarStateChanged(boolean navBarVisible) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up goes to the base class, which passes any id other than the live chat item on to its
        // own base.
        if (menuItem.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (menuItem.getItemId() == com.zalrolix.fpie.R.id.navigate_next) {
            // The next-navigation item added by CALCommonOperationManager goes to the drawer
            // menu's current fragment; with no fragment it falls back to the base class.
            if (this.drawerMenu.getCurFragment() == null) {
                return super.onOptionsItemSelected(menuItem);
            }
            this.drawerMenu.getCurFragment().onOptionsItemSelected(menuItem);
        } else if (menuItem.getItemId() != com.zalrolix.fpie.R.string.cal_BTN_BEGIN && menuItem.getItemId() != com.zalrolix.fpie.R.string.cal_commmon_continue) {
            if (menuItem.getItemId() != com.zalrolix.fpie.R.string.cal_TXT_LOG_OUT) {
                return CALCommonOperationManager.CommangMenuOperation(this, this, 0, menuItem);
            }
            this.drawerMenu.setAccountInfoVisibility(false);
            onNavigateBack();
        }
        return true;
    }

    public void onDrawerSlideUpdate(float slideOffset, View view) {
    }

    public void onDrawerViewClosed(View view) {
    }

    public abstract void onNavigateBack();

    public abstract void setContentLayout();

    public final void setupActionBar(boolean showBranding) {
        // Design screens set up their own branding and return before the standard action bar is
        // configured, so showBranding has no effect for them.
        boolean isDesignActivity = this instanceof CALDesignBaseActivity;
        if (isDesignActivity) {
            ((CALDesignBaseActivity) this).setupToolbar();
            this.brandingImage = (ImageView) findViewById(com.zalrolix.fpie.R.id.welcome_action_bar_branding);
            this.subtitleView = (TextView) findViewById(com.zalrolix.fpie.R.id.home_subtitle);
            return;
        }
        if (isDesignActivity) {
            CALDesignBaseActivity designActivity = (CALDesignBaseActivity) this;
            if (designActivity.isEditPageVisible()) {
                designActivity.setupToolbar();
                return;
            }
        }
        // Non-design screens show the drawer icon and welcome area, hide the standard home icon
        // and keep Up disabled.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(true);
            ((ImageView) findViewById(com.zalrolix.fpie.R.id.drawer_icon)).setVisibility(View.VISIBLE);
            supportActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            findViewById(com.zalrolix.fpie.R.id.welcome_drawer_layout).setVisibility(View.VISIBLE);
            this.brandingImage = (ImageView) findViewById(com.zalrolix.fpie.R.id.welcome_action_bar_branding);
            this.subtitleView = (TextView) findViewById(com.zalrolix.fpie.R.id.home_subtitle);
            // showBranding chooses the branding image (true) or the subtitle (false) as the visible header.
            if (showBranding) {
                this.brandingImage.setVisibility(View.VISIBLE);
                this.subtitleView.setVisibility(View.GONE);
            } else {
                this.brandingImage.setVisibility(View.GONE);
                this.subtitleView.setVisibility(View.VISIBLE);
            }
        }
        // Reached only by non-design screens, since design screens return early; it asks for the
        // options menu to be rebuilt.
        invalidateOptionsMenu();
    }

    @Override
    public void release() {
        // Drops the drawer references; setDrawerEnabled afterwards does nothing because it checks
        // drawerLayout for null.
        if (this.drawerMenu != null) {
            this.drawerMenu = null;
        }
        this.drawerLayout = null;
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        try {
            // A null or empty title shows the branding and makes the subtitle INVISIBLE, which
            // keeps its space. A real title hides the branding with GONE. Missing views are
            // logged, not thrown.
            if (charSequence == null || charSequence.equals("")) {
                this.brandingImage.setVisibility(View.VISIBLE);
                this.subtitleView.setVisibility(View.INVISIBLE);
                return;
            }
            this.brandingImage.setVisibility(View.GONE);
            this.subtitleView.setText(charSequence);
            this.subtitleView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public final void setDrawerEnabled(boolean enabled) {
        // Without both views the call is ignored and drawerEnabled keeps its value. Disabled
        // applies LOCK_MODE_LOCKED_CLOSED to navView, so a swipe cannot open it; enabled unlocks
        // it.
        if (this.drawerLayout != null && this.navView != null) {
            this.drawerEnabled = enabled;
            this.drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.navView);
        }
    }
}
