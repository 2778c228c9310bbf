/*
 * Extends the live banner so that text containing a marker character ends in a tappable, coloured
 * link. The link runs from two characters before the marker to the end of the text plus two
 * appended spaces. Tapping it opens an OverlayDialog whose page path is picked first by country
 * and then by app name, with a default page when nothing matches. Text without the marker is left
 * as it is.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.OverlayDialog;

public class MaskLiveBannerView extends LiveBannerView {
    /**
     * The three constructors mirror the standard View constructors and only delegate to
     * LiveBannerView.
     */
    public MaskLiveBannerView(Context context) {
        super(context);
    }

    public MaskLiveBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskLiveBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onTextViewAdd(TextView textView, String text, String highlight) {
        // highlight is a hex colour string for ColorUtil.colorWithHexString. Text without the
        // marker returns here without any change to the TextView.
        if (text.contains("\u24D8")) {
            // Two spaces are appended so the link extends past the marker, widening the tappable
            // area at the end.
            SpannableStringBuilder highLightsSS = new SpannableStringBuilder(text + "  ");
            // A transparent highlight colour stops the TextView from tinting the link while it is
            // pressed.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // 创建一个 ClickableSpan 对象
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Context context = MaskLiveBannerView.this.getContext();
                    textView.setHighlightColor(MaskLiveBannerView.this.getResources().getColor(android.R.color.transparent));
                    // The view's context is cast to Activity, so this view must sit in an Activity
                    // context, or the tap throws ClassCastException.
                    OverlayDialog hoverBox = new OverlayDialog((Activity) context, 0) {
                        @Override
                        public final String getServerUrl() {
                            // US is checked first, then FR, IT, ES, DE and AT, then all other
                            // locales; within each locale the app name picks the page. An app name
                            // with no page in its locale branch falls through to the two app-name
                            // checks after this block, then to the default.
                            boolean USA = Localize.isUS();
                            if (USA) {
                                if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                    return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBUSMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                    return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTUSMydeal.html");
                                }
                            } else {
                                boolean FR = Localize.isFR();
                                if (FR) {
                                    if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBFRMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTFRMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFPFRMydeal.html");
                                    }
                                } else if (Localize.isIT()) {
                                    if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTITMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBITMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFPITMydeal.html");
                                    }
                                } else if (Localize.isES()) {
                                    if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTESMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBESMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFPESMydeal.html");
                                    }
                                } else if (Localize.isDE()) {
                                    if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTDEMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBDEMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFPDEMydeal.html");
                                    }
                                } else if (Localize.isAT()) {
                                    if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTATMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBATMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFPATMydeal.html");
                                    }
                                } else {
                                    if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticeEuMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePBUKMydeal.html");
                                    } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                        return UrlUtils.appendAdditionalParams("/in-app/maskNoticePTUKMydeal.html");
                                    }
                                }
                            }
                            // Reached only when the locale branch had no page for the current app
                            // name.
                            if (AppInfo.getAppName() == APP_NAME.InkCards) {
                                return UrlUtils.appendAdditionalParams("/in-app/maskNoticeINKMydeal.html");
                            } else if (AppInfo.getAppName() == APP_NAME.FPCards) {
                                return UrlUtils.appendAdditionalParams("/in-app/maskNoticeFCUKMydeal.html");
                            }
                            // This is the default page when neither locale nor app name selected
                            // one. Every path, this one included, goes through
                            // UrlUtils.appendAdditionalParams.
                            return UrlUtils.appendAdditionalParams("/in-app/maskNoticeUs.html");
                        }
                    };
                    hoverBox.setCancelable(true);
                    hoverBox.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            // 将 ClickableSpan 添加到 TextView 中
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int end = highLightsSS.length();
            // The text needs at least two characters before the marker. For example, "Info" plus
            // two spaces plus the marker has length 7 with the marker at 6, so start is 4 and end
            // is 9, covering both spaces, the marker and the two appended spaces.
            int start = text.indexOf("\u24D8") - 2;
            // Both spans cover the same range and are exclusive at both ends, so text inserted
            // later at either edge is neither linked nor coloured.
            highLightsSS.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            highLightsSS.setSpan(new ForegroundColorSpan(ColorUtil.colorWithHexString(highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The TextView shows the builder with the two appended spaces, not the original text.
            textView.setText(highLightsSS);
        }
    }
}
