/*
 * A FrameLayout for one drawer entry. It reads a label, app name, subtitle and icon resource from
 * XML attributes, then inflates the item layout into itself. The layout's views are copied into
 * its own fields. Every later update goes through null checks, so a missing child view or the bare
 * constructor just turns those calls into no-ops.
 */
package com.zalrolix.fp.commonbusiness.springboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonFontManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fp.commonbusiness.R;

public class SpringBoardItemView extends FrameLayout {
    public AppCompatTextView newTextView;
    public AppCompatTextView subTitleView;
    public AppCompatTextView appNameView;
    public AppCompatImageView iconView;
    public int iconResId;
    public String subTitleText;
    public String appNameText;
    public String newTextLabel;

    public SpringBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ids);
        // Indexes 0 to 3 of R.styleable.ids give label, icon, subtitle and app name; they follow
        // the styleable's declared order, so reordering it there changes what these read.
        newTextLabel = typedArray.getString(0);
        appNameText = typedArray.getString(3);
        subTitleText = typedArray.getString(2);
        // A fixed drawable id is the fallback when attribute 1 is unset.
        iconResId = typedArray.getResourceId(1, 2131232093);
        typedArray.recycle();
        // Runs after recycle, using the four fields copied above, since the TypedArray may no
        // longer be read once recycled.
        initViews();
    }

    public final void initViews() {
        // Inflates with this as root and attaches, so the finds below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(com.zalrolix.fpie.R.layout.layout_spring_board_drawer_item, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.newTextView = this.findViewById(com.zalrolix.fpie.R.id.TextView_springboard_new);
        this.appNameView = this.findViewById(com.zalrolix.fpie.R.id.TextView_app_name);
        this.subTitleView = this.findViewById(com.zalrolix.fpie.R.id.TextView_sub_title);
        this.iconView = this.findViewById(com.zalrolix.fpie.R.id.ImageView_springboard_icon);

        // The installed marker is always hidden for this view.
        ImageView ivInstalled = this.findViewById(com.zalrolix.fpie.R.id.iv_installed);

        if (ivInstalled != null) {
            ivInstalled.setVisibility(View.GONE);
        }

        // Only the app name gets the bold font, Typeface.DEFAULT_BOLD being the fallback, and it
        // is applied when the callback fires.
        CommonFontManager.INSTANCE.getFontFromResource(this.getContext(), com.zalrolix.fpie.R.font.trade_gothic_lt_pro_bold, Typeface.DEFAULT_BOLD, typeface -> {
            if (this.appNameView != null) {
                this.appNameView.setTypeface(typeface);
            }
        });
        if (this.newTextView != null) {
            this.newTextView.setText(this.newTextLabel);
        }

        if (this.appNameView != null) {
            this.appNameView.setText(this.appNameText);
        }

        if (this.subTitleView != null) {
            this.subTitleView.setText(this.subTitleText);
        }

        // A bad resource id can make setImageResource throw, so it is logged here instead of
        // failing construction.
        try {
            if (this.iconView != null) {
                this.iconView.setImageResource(this.iconResId);
            }
        } catch (Exception e) {
            LoggerUtil.logException("SpringBoardItemView", e);
        }

    }

    public void setNewTextVisibility(boolean isVisible) {
        if (this.newTextView != null) {
            this.newTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSpringBoardIcon(int finalResId) {
        if (this.iconView != null) {
            this.iconView.setImageResource(finalResId);
        }
    }

    /**
     * Skips attribute reading and initViews, so every view field stays null and the setters above
     * do nothing.
     */
    public SpringBoardItemView(Context context) {
        super(context);
    }
}
