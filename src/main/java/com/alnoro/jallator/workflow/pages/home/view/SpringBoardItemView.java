/*
 * A springboard tile that reads a badge, an app name, a subtitle and an icon from its XML
 * attributes, inflates layout_spring_board_item into itself and copies those values into the child
 * views. setAppName and setIconPadding later change those same children by looking them up by id,
 * so they only act on the views the constructor inflated.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.zalrolix.fpie.R;

public class SpringBoardItemView extends ConstraintLayout {
    public AppCompatTextView mNewBadgeView;
    public String mBadge;
    public String mAppName;
    public String mSubTitle;
    public int mResId;
    public Typeface mTypeFace;

    public SpringBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bold font is applied only to the badge view below, not to the app name or subtitle.
        mTypeFace = ResourcesCompat.getFont(context, R.font.trade_gothic_lt_pro_bold);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ids);
        // Indices follow the ids styleable order: 0 badge, 1 icon, 2 subtitle, 3 app name.
        // Missing string attributes come back null.
        mBadge = typedArray.getString(0);
        mAppName = typedArray.getString(3);
        mSubTitle = typedArray.getString(2);
        // With no icon attribute this falls back to ic_jallator, so the image view always receives
        // some resource id.
        mResId = typedArray.getResourceId(1, R.drawable.ic_jallator);
        // Recycling happens before inflation because every needed value is already copied into
        // fields.
        typedArray.recycle();
        // Inflating with this as the root makes the layout's views children of this
        // ConstraintLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_spring_board_item, this);
        // This replaces any layout params from the XML with match-parent in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNewBadgeView = findViewById(R.id.TextView_springboard_new);
        AppCompatTextView appNameView = findViewById(R.id.TextView_app_name);
        AppCompatTextView subTitleView = findViewById(R.id.TextView_sub_title);
        AppCompatImageView imageView = findViewById(R.id.ImageView_springboard_icon);
        mNewBadgeView.setTypeface(mTypeFace);
        mNewBadgeView.setText(mBadge);
        appNameView.setText(mAppName);
        subTitleView.setText(mSubTitle);
        try {
            imageView.setImageResource(mResId);
        } catch (Exception e) {
        }
    }

    public final void setIconPadding(int margin) {
        AppCompatImageView iconView = findViewById(R.id.ImageView_springboard_icon);
        if (iconView != null) {
            // Only the left padding takes the given value, and top, right and bottom are reset to
            // zero; the icon is looked up again on every call.
            iconView.setPadding(margin, 0, 0, 0);
        }

    }

    public final void setAppName(String name) {
        // The field is updated as well so that mAppName keeps matching the shown text.
        mAppName = name;
        AppCompatTextView appNameView = findViewById(R.id.TextView_app_name);
        appNameView.setText(mAppName);
    }

}
