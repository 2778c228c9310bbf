/*
 * A Runnable that does one of two jobs, chosen by type; target and payload are cast to types that
 * depend on it. Type 0 places the header name text over the banner image using the fractional y
 * and h from MDUpsellManager's bannerPosition. It also sets the text's font and color and shows
 * the account email in a formatted string, or hides the text when no usable account exists. Any
 * other type runs face detection on a Bitmap and stores the result on the shared MDUpsellManager
 * and on the cart item. Callers must pair type with the matching target and payload, or the casts
 * throw ClassCastException.
 */
package com.zalrolix.screens.mydeals.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.MyDealsAccount;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.mydeaslib.databinding.MdHeaderOverlayBinding;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import org.json.JSONObject;

public final class HeaderOverlayUpdater implements Runnable {
    /**
     * 0 expects a MyAdapter target and an MdHeaderOverlayBinding payload; any other value expects
     * a Bitmap target and an MDCartItem payload.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    public HeaderOverlayUpdater(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MyDealsListActivity.MyAdapter adapter = (MyDealsListActivity.MyAdapter) target;
                MdHeaderOverlayBinding binding = (MdHeaderOverlayBinding) payload;
                Context context = adapter.getActivity();
                AppCompatTextView headerText = binding.text;
                View headerImage = binding.image;
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) headerText.getLayoutParams();
                MDUpsellManager upsell = MDUpsellManager.getInstance();
                JSONObject position = upsell.bannerPosition;
                // Without a banner position, the text keeps its current layout, font, color and
                // visibility.
                if (position != null) {
                    if (frameParams == null) {
                        // The height is overwritten just below.
                        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // y and h are fractions of the image view's current height, so this needs the
                    // image already laid out. For a 400px-tall image, y 0.25 and h 0.1 give
                    // topMargin 100 and height 40. A missing key gives NaN, which casts to 0.
                    double imageHeight = headerImage.getHeight();
                    frameParams.topMargin = (int) (position.optDouble("y") * imageHeight);
                    double imageHeight2 = headerImage.getHeight();
                    frameParams.height = (int) (position.optDouble("h") * imageHeight2);
                    headerText.setLayoutParams(frameParams);
                    String textColor = position.optString("text_color");
                    Typeface tf = Typeface.createFromAsset(adapter.getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                    headerText.setTypeface(tf);
                    // An empty or absent text_color falls back to colorPrimary; otherwise the hex
                    // string is parsed by ColorUtil.
                    if (TextUtils.isEmpty(textColor)) {
                        headerText.setTextColor(context.getColor(R.color.colorPrimary));
                    } else {
                        headerText.setTextColor(ColorUtil.colorWithHexString(textColor));
                    }
                    MyDealsAccount account = AccountRepository.getInstance().getAccount();
                    // INVISIBLE keeps the text's space in the layout. The text is hidden when the
                    // repository is not ready, when there is no account, or when the email is
                    // empty or equals the placeholder string.
                    if (!AccountRepository.getInstance().isReady() || account == null || TextUtils.isEmpty(account.email) || TextUtils.equals(account.email, "ra_empty_name_placeholder")) {
                        headerText.setVisibility(View.INVISIBLE);
                    } else {
                        headerText.setVisibility(View.VISIBLE);
                        // The MY_DEALS_NAME format string receives the email as its only argument.
                        String nameText = String.format(context.getString(R.string.MY_DEALS_NAME), account.email);
                        headerText.setText(nameText);
                    }
                }
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) target;
                MDCart.MDCartItem item = (MDCart.MDCartItem) payload;
                MDUpsellManager upsell = MDUpsellManager.getInstance();
                // The returned instance is not used; detection goes through the static
                // detectFromBitmap.
                FaceDetectController.getInstance();
                upsell.faceResult = FaceDetectController.detectFromBitmap(bitmap);
                // The item receives the same result object that was just stored on the singleton.
                item.faceResult = MDUpsellManager.getInstance().faceResult;
                return;
            }
        }
    }
}
