/*
 * Drawer menu scroll view that only keeps track of the current fragment. The drawer,
 * account-visibility and click overrides have empty bodies, so calling them has no effect.
 */
package com.alnoro.calendar.workflow.pages.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;

public class CALDrawerMenuScrollView extends CALBaseDrawerMenuScrollView implements View.OnClickListener {
    public CALDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
    }

    @Override
    public void setAccountInfoVisibility(boolean isSignedIn) {

    }

    @Override
    public void setCurFragment(Fragment fragment) {
        // Stored in the field inherited from the base class; getCurFragment returns this same
        // reference, or null until a fragment is set.
        curFragment = fragment;
    }

    @Override
    public Fragment getCurFragment() {
        return curFragment;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public CALBaseHomeFragment getHomeFragment() {
        // Always null, so callers reaching the home fragment through this view must handle a null
        // result.
        return null;
    }
}
