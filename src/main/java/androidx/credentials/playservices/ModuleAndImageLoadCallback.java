package androidx.credentials.playservices;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.fplib.workflow.slazzer.SlazzerStepHandler;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;

/**
 * Shared body of several callbacks: [kind] selects the body, the four fields hold what it captured.
 * 9: module check of the on-device subject segmenter (SlazzerJobTask); 11: the t-shirt background
 * banner loaded (TShirtFragment); 13: the journal overlay image loaded (JournalFragment).
 */
public final class ModuleAndImageLoadCallback implements OnSuccessListener<Object>, MDResourceHelper.OnImageLoadedListener {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public ModuleAndImageLoadCallback(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object response) {
        SlazzerApiHelper.SlazzerParams params = (SlazzerApiHelper.SlazzerParams) a;
        SlazzerApiHelper.OnSlazzerListener listener = (SlazzerApiHelper.OnSlazzerListener) c;
        if (((ModuleAvailabilityResponse) response).areModulesAvailable()) {
            // The segmenter's result is cached by SlazzerStepHandler.onSuccess; a failure falls back
            // to the server cutout pipeline (mode 1).
            SlazzerApiHelper.subjectSegmenter.process(InputImage.fromBitmap((Bitmap) b, 0))
                    .addOnSuccessListener(new SlazzerStepHandler(params, listener, 4))
                    .addOnFailureListener(new SlazzerStepHandler(params, listener, 1));
        } else {
            // The module is requested for later runs; this run uses the server pipeline.
            ((ModuleInstallClient) d).installModules(
                    ModuleInstallRequest.newBuilder().addApi(SlazzerApiHelper.subjectSegmenter).build());
            SlazzerApiHelper.runCutoutPipeline(params, listener);
        }
    }

    @Override
    public void onImageLoaded(String url, View imageView, Bitmap bitmap) {
        if (kind == 11) {
            TShirtFragment fragment = (TShirtFragment) a;
            ImageView background = (ImageView) b;
            // A background that has moved on to another color's key drops the late bitmap.
            if (bitmap == null || !url.equals(background.getTag())) return;
            fragment.cache.put(url, bitmap);
            ((View) c).setVisibility(View.VISIBLE);
            ((View) d).setVisibility(View.GONE);
            background.setImageBitmap(bitmap);
        } else {
            String imageKey = (String) a;
            ImageView overlay = (ImageView) b;
            // Drops the bitmap if the view's tag has since changed to another key.
            if (bitmap != null && overlay.getTag().toString().equals(imageKey)) {
                ((FrameLayout) c).setVisibility(View.VISIBLE);
                ((ProgressBar) d).setVisibility(View.GONE);
                overlay.setImageBitmap(bitmap);
            }
        }
    }
}
