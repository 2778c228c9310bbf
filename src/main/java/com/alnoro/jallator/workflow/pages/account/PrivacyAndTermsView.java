/*
 * A FrameLayout that shows the terms-and-privacy consent text, with a switch or checkbox layout
 * picked by an XML attribute. Both constructors go through initView, which adds underlined,
 * colored, clickable spans over the two link phrases. After the first layout pass with a nonzero
 * width, a global layout listener adds an info icon that opens an explanation dialog. It also adds
 * two transparent buttons placed over the link phrases, then removes itself.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fp.commonbusiness.web.WebPageHelper;
import com.zalrolix.fpie.R;

public class PrivacyAndTermsView extends FrameLayout {

    /**
     * Set in every branch of initView; the layout listener later measures line positions from it.
     */
    public TextView termsTextView;

    public PrivacyAndTermsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PrivacyAndTermsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        int viewType = 0;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Index 0 of the styleable group is read as the view type. When the attribute is absent,
        // viewType stays 0 and the default branch runs.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                com.alnoro.jallator.main.R.styleable.attributeIdsGroup5,
                0, 0);
        if (typedArray.hasValue(0)) {
            viewType = typedArray.getInt(0, 0);
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        typedArray.recycle();

        CompoundButton termsButton;

        // Values 1 and 3 inflate switch layouts, while 2 and any other value inflate the checkbox
        // layout. All of them take the text from chkAcceptPolicy.
        switch (viewType) {
            case 1:
                inflater.inflate(R.layout.switch_privacy_and_terms, this);

                termsTextView = findViewById(R.id.chkAcceptPolicy);
                termsButton = findViewById(R.id.switch_accept_policy);
                break;

            case 2:
                inflater.inflate(R.layout.checkbox_privacy_and_terms, this);

                termsTextView = findViewById(R.id.chkAcceptPolicy);
                termsButton = findViewById(R.id.chkAcceptPolicy);
                break;

            case 3:
                inflater.inflate(R.layout.switch_privacy_and_terms_de, this);

                termsTextView = findViewById(R.id.chkAcceptPolicy);
                termsButton = findViewById(R.id.switch_accept_policy);
                break;

            default:
                inflater.inflate(R.layout.checkbox_privacy_and_terms, this);

                termsTextView = findViewById(R.id.chkAcceptPolicy);
                break;
        }

        // The spans are set before layout, so the text measured in the listener already contains
        // the link phrases.
        termsTextView.setText(getTermsClickableSpan());

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the text view has no width, this returns without removing the listener, so
                // the work runs on a later layout pass.
                if (termsTextView.getWidth() <= 0) {
                    return;
                }
                if (getContext() == null) {
                    Log.e("PrivacyAndTermsCheckbox", "onGlobalLayout: context is null");
                    return;
                }

                Rect bounds = new Rect();
                // Measures the second line (index 1). The icon and link buttons are sized and
                // placed from that line's height and right edge.
                termsTextView.getLineBounds(1, bounds);

                ImageView infoImage = new ImageView(getContext());
                infoImage.setImageResource(R.drawable.info);

                int paddingWidth = bounds.height();

                Layout layout = termsTextView.getLayout();
                float start = layout.getPrimaryHorizontal(0);
                // The letter width is the width of the first character and is used as the unit for
                // padding.
                float end = layout.getPrimaryHorizontal(1);
                int letterWidth = (int) (end - start);
                // width of two letters
                int buttonPadding = letterWidth * 2;

                // width of 4 letters +  icon
                int buttonWidth = (int) (letterWidth * 4 + bounds.height() * 0.8f);
                // height of 2 lines + icon
                int buttonHeight = (int) (paddingWidth * 2 + bounds.height() * 0.8f);

                // Worked example with a line height of 50 and a letter width of 10: buttonPadding
                // is 20, buttonWidth is 40 + 40 = 80, buttonHeight is 100 + 40 = 140, and
                // marginTop is 50 + 10 - 50 = 10. In DE or AT, marginTop is 100 + 20 - 50 = 70.
                int marginTop = (int) ((bounds.height() + bounds.height() * 0.2f) - paddingWidth);

                if (Localize.isDE() || Localize.isAT()) {
                    marginTop = (int) (bounds.height() * 2 + (bounds.height() * 2 * 0.2f) - paddingWidth);
                }

                float paddingLeft = bounds.height() * 0.8f + buttonPadding;
                int left = bounds.right + termsTextView.getLeft();
                // With bounds.right 300, a text left of 16 and the numbers above, marginLeft is
                // 316 - (40 + 20) = 256. The drawn icon then spans 276 to 316, ending at the
                // line's right edge.
                int marginLeft = (int) (left - paddingLeft);

                // params is used to set a suitable position
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = marginLeft;
                params.topMargin = marginTop;
                // The padding enlarges the tap target but not the drawn image: the content area is
                // buttonWidth - 2 * buttonPadding = 0.8 line heights wide, and likewise 0.8 line
                // heights tall.
                infoImage.setPadding(buttonPadding, paddingWidth, buttonPadding, paddingWidth);
                addView(infoImage, params);
                infoImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() == null) {
                            Log.e("PrivacyAndTermsCheckbox", "onClick: context is null");
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.TXT_EMAIL);
                        builder.setMessage(R.string.TXT_PRIVACY_MSG);
                        builder.setPositiveButton(R.string.TXT_DISMISS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });

                addLinkButton(PrivacyAndTermsView.this, bounds, Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS), Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE), termsTextView, PrivacyAndTermsView.this);
                addLinkButton(PrivacyAndTermsView.this, bounds, Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY), Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE), termsTextView, PrivacyAndTermsView.this);

                // Removing the listener after a successful pass stops the icon and buttons from
                // being added again on later layouts.
                termsTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        termsTextView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Covers the link text with a transparent button that opens the matching page.
     */
    public static void addLinkButton(final PrivacyAndTermsView cmp, Rect bounds, final String linkText, final String text, TextView tv, ViewGroup containerCmp) {
        Layout textViewLayout = tv.getLayout();
        // The offsets come from the declaration string. They line up with tv only because tv's
        // text was built from that same string.
        double startOffset = text.indexOf(linkText);
        double endOffset = startOffset + linkText.length();
        double startX = textViewLayout.getPrimaryHorizontal((int) startOffset);
        double endX = textViewLayout.getPrimaryHorizontal((int) endOffset);
        // Converts to container coordinates. For example, startX 120, endX 200, a tv left of 16
        // and no padding give left 136 and right 216, so the button is 80 wide.
        bounds.left = (int) (startX + tv.getLeft() + tv.getCompoundPaddingLeft());
        bounds.right = (int) (bounds.left + endX - startX);
        Button linkButton = new Button(cmp.getContext());
        linkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the view's context is an Activity, because the web page
                // screen is started from an Activity.
                if (cmp.getContext() == null || !(cmp.getContext() instanceof Activity)) {
                    return;
                }
                // The link is recognized by comparing linkText with the localized phrases. For
                // terms, the US uses the settings title and other locales use the tab title.
                if (Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).equals(linkText)) {
                    if (Localize.isUS()) {
                        CommonOperationManager.StartCommonWebViewActivity((Activity)cmp.getContext(), com.zalrolix.fp.commonbusiness.web.WebPageHelper.INSTANCE.getTermsUrl(), Localize.getString(R.string.TXT_TERMS_SETTING));
                    } else {
                        CommonOperationManager.StartCommonWebViewActivity((Activity)cmp.getContext(), com.zalrolix.fp.commonbusiness.web.WebPageHelper.INSTANCE.getTermsUrl(), Localize.getString(R.string.TXT_TAB_TERMS));
                    }
                } else {
                    if (Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).equals(linkText)) {
                        CommonOperationManager.StartCommonWebViewActivity((Activity)cmp.getContext(), com.zalrolix.fp.commonbusiness.web.WebPageHelper.INSTANCE.getPrivacyUrl(), Localize.getString(R.string.TXT_TAB_PRIVACY));
                    }
                }

            }
        });
        linkButton.setBackgroundResource(R.color.transparent);
        LayoutParams params = new LayoutParams((int) (endX - startX), bounds.height() * 2);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = bounds.left;
        params.topMargin = (int) (bounds.top - bounds.height() / 2f);
        containerCmp.addView(linkButton, params);
    }

    /**
     * Get Terms of Use and Privacy Policy text with colored and clickable characters
     */
    private SpannableString getTermsClickableSpan() {
        String allInOneCheckBoxText = Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE);
        SpannableString result = new SpannableString(allInOneCheckBoxText);
        try {
            int startOffset;
            // An ARGB string: black with alpha 0x8a.
            int colorValue = Color.parseColor("#8a000000");

            // Terms of Use Color
            startOffset = allInOneCheckBoxText.indexOf(Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS));
            int endOffset = startOffset + Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).length();

            result.setSpan(new UnderlineSpan(), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Same Activity check as the overlay buttons, because the span's click starts
                    // an Activity.
                    if (getContext() == null || !(getContext() instanceof Activity)) {
                        return;
                    }
                    if (Localize.isUS()) {
                        CommonOperationManager.StartCommonWebViewActivity((Activity) getContext(), WebPageHelper.INSTANCE.getTermsUrl(), Localize.getString(R.string.TXT_TERMS_SETTING));
                    } else {
                        CommonOperationManager.StartCommonWebViewActivity((Activity) getContext(), WebPageHelper.INSTANCE.getTermsUrl(), Localize.getString(R.string.TXT_TAB_TERMS));
                    }
                }

            };
            result.setSpan(clickSpan, startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(colorValue), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Privacy Policy
            startOffset = allInOneCheckBoxText.indexOf(Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY));
            endOffset = startOffset + Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).length();
            result.setSpan(new UnderlineSpan(), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (getContext() == null || !(getContext() instanceof Activity)) {
                        return;
                    }
                    CommonOperationManager.StartCommonWebViewActivity((Activity) getContext(), WebPageHelper.INSTANCE.getPrivacyUrl(), Localize.getString(R.string.TXT_TAB_PRIVACY));
                }
            };
            result.setSpan(clickSpan, startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(colorValue), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return result;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        return result;
    }
}
