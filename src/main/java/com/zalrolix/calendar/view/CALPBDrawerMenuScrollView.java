/*
 * Drawer menu variant in which showing account info and clicks on the menu do nothing.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.calendar.workflow.pages.home.CALDrawerMenuScrollView;

public class CALPBDrawerMenuScrollView extends CALDrawerMenuScrollView {
    public CALPBDrawerMenuScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPBDrawerMenuScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAccountInfoVisibility(boolean visibility) {
    }

    @Override
    public final void onClick(View view) {
    }
}
