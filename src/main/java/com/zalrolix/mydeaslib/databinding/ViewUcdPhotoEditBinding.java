/*
 * Binds the views of the view_ucd_photo_edit layout into final typed fields, either inflating that
 * layout through inflate or wrapping an already inflated root through bind. Both inflate overloads
 * end in bind, which looks up every required child by id one after another and throws a
 * NullPointerException naming the first missing one, so a returned binding holds no null view. The
 * constructor only assigns, and its long positional parameter list must line up with the argument
 * list bind builds. getRoot hands back the root ConstraintLayout, the one view a caller adds to a
 * hierarchy.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.UCDSeekBar;

public final class ViewUcdPhotoEditBinding implements ViewBinding {
    /**
     * filter, filterZero and filterTwo come from R.id.filter, R.id.filter0 and R.id.filter2. The
     * constructor takes them in the order filter, filter0, filter2, which differs from this field
     * order, so the pairing is made by name in the assignments rather than by position.
     */
    @NonNull
    public final ConstraintLayout filter;
    @NonNull
    public final ConstraintLayout filterTwo;
    @NonNull
    public final ConstraintLayout filterZero;
    /**
     * imageViewOne, imageViewTwo and imageViewThree hold the views found under R.id.imageView1,
     * R.id.imageView2 and R.id.imageView3 respectively.
     */
    @NonNull
    public final ImageView imageViewOne;
    @NonNull
    public final ImageView imageViewThree;
    @NonNull
    public final ImageView imageViewTwo;
    /**
     * Each ll field matches the ll_ id with the same words; for example, llFixedGroup comes from
     * R.id.ll_fixed_group. bind also requires R.id.ll_cancel_done, which has no field here.
     */
    @NonNull
    public final LinearLayout llBrightness;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llContrast;
    @NonNull
    public final LinearLayout llFilter;
    @NonNull
    public final LinearLayout llFixedGroup;
    @NonNull
    public final LinearLayout llRegenerate;
    @NonNull
    public final LinearLayout llRotation;
    /**
     * The six menu TextViews keep their ids unchanged, so R.id.menuDel binds menuDel, and so on.
     */
    @NonNull
    public final TextView menuDel;
    @NonNull
    public final TextView menuFlip;
    @NonNull
    public final TextView menuRedo;
    @NonNull
    public final TextView menuReplace;
    @NonNull
    public final TextView menuRotate;
    @NonNull
    public final TextView menuUndo;
    /**
     * This is the view passed to bind, cast to ConstraintLayout. It is not looked up by id because
     * it is the root itself, and getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ScrollView scrollView;
    /**
     * The four UCDSeekBar fields come from ids spelled seekbar_ in lower case; for example,
     * seekBarZoom comes from R.id.seekbar_zoom. The constructor parameters use the seekbar
     * spelling, and the assignments map them to these fields.
     */
    @NonNull
    public final UCDSeekBar seekBarBrightness;
    @NonNull
    public final UCDSeekBar seekBarContrast;
    @NonNull
    public final UCDSeekBar seekBarRotation;
    @NonNull
    public final UCDSeekBar seekBarZoom;
    /**
     * select1, select2 and select3 are typed only as View, so bind accepts any view class under
     * those ids without a cast.
     */
    @NonNull
    public final View select1;
    @NonNull
    public final View select2;
    @NonNull
    public final View select3;
    /**
     * Each tv field comes from the tv_ id with the same words, such as tvRegenerateHint from
     * R.id.tv_regenerate_hint.
     */
    @NonNull
    public final TextView tvBlackWhite;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDone;
    @NonNull
    public final TextView tvOriginal;
    @NonNull
    public final TextView tvRegenerate;
    @NonNull
    public final TextView tvRegenerateHint;
    @NonNull
    public final TextView tvSepia;
    /**
     * Typed as a plain View and bound from R.id.v_disable, the last id bind checks, so its absence
     * is reported only when every earlier view was found.
     */
    @NonNull
    public final View vDisable;

    public ViewUcdPhotoEditBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout filter, @NonNull ConstraintLayout filter0, @NonNull ConstraintLayout filter2, @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout llBrightness, @NonNull LinearLayout llContent, @NonNull LinearLayout llContrast, @NonNull LinearLayout llFilter, @NonNull LinearLayout llFixedGroup, @NonNull LinearLayout llRegenerate, @NonNull LinearLayout llRotation, @NonNull TextView menuDel, @NonNull TextView menuFlip, @NonNull TextView menuRedo, @NonNull TextView menuReplace, @NonNull TextView menuRotate, @NonNull TextView menuUndo, @NonNull ScrollView scrollView, @NonNull UCDSeekBar seekbarBrightness, @NonNull UCDSeekBar seekbarContrast, @NonNull UCDSeekBar seekbarRotation, @NonNull UCDSeekBar seekbarZoom, @NonNull View select1, @NonNull View select2, @NonNull View select3, @NonNull TextView tvBlackWhite, @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull TextView tvOriginal, @NonNull TextView tvRegenerate, @NonNull TextView tvRegenerateHint, @NonNull TextView tvSepia, @NonNull View vDisable) {
        this.rootLayout = rootView;
        this.filter = filter;
        this.filterZero = filter0;
        this.filterTwo = filter2;
        this.imageViewOne = imageView1;
        this.imageViewTwo = imageView2;
        this.imageViewThree = imageView3;
        this.llBrightness = llBrightness;
        this.llContent = llContent;
        this.llContrast = llContrast;
        this.llFilter = llFilter;
        this.llFixedGroup = llFixedGroup;
        this.llRegenerate = llRegenerate;
        this.llRotation = llRotation;
        this.menuDel = menuDel;
        this.menuFlip = menuFlip;
        this.menuRedo = menuRedo;
        this.menuReplace = menuReplace;
        this.menuRotate = menuRotate;
        this.menuUndo = menuUndo;
        this.scrollView = scrollView;
        this.seekBarBrightness = seekbarBrightness;
        this.seekBarContrast = seekbarContrast;
        this.seekBarRotation = seekbarRotation;
        this.seekBarZoom = seekbarZoom;
        this.select1 = select1;
        this.select2 = select2;
        this.select3 = select3;
        this.tvBlackWhite = tvBlackWhite;
        this.tvCancel = tvCancel;
        this.tvDone = tvDone;
        this.tvOriginal = tvOriginal;
        this.tvRegenerate = tvRegenerate;
        this.tvRegenerateHint = tvRegenerateHint;
        this.tvSepia = tvSepia;
        this.vDisable = vDisable;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        // Returns the stored root ConstraintLayout, the same object bind received.
        return this.rootLayout;
    }

    /**
     * Passes a null parent, so LayoutInflater does not turn the root's layout_ attributes in the
     * XML into layout parameters; the root is returned unattached.
     */
    @NonNull
    public static ViewUcdPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With true, addView is called on parent
     * directly, so a null parent throws NullPointerException.
     */
    @NonNull
    public static ViewUcdPhotoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets LayoutInflater build layout parameters
        // for the root from the parent, while the addition itself is left to the explicit addView
        // below.
        View root = inflater.inflate(R.layout.view_ucd_photo_edit, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind then throws, the view is already
            // inside parent.
            parent.addView(root);
        }
        // bind is the single place where ids are resolved, so both inflate paths fail the same way
        // on a missing view.
        return bind(root);
    }

    /**
     * Walks the ids in a fixed order, setting id before each lookup; the first null result skips
     * every later lookup and falls through to the throw with id still naming that view. For
     * example, if R.id.menuFlip is missing, filter through menuDel are found, id is set to
     * R.id.menuFlip, the lookup returns null, and the exception names that id.
     */
    @NonNull
    public static ViewUcdPhotoEditBinding bind(@NonNull View rootView) {
        int id = R.id.filter;
        // findChildViewById searches the children of rootView rather than rootView itself, so a
        // root that is not a ViewGroup makes this first lookup return null and bind throws naming
        // R.id.filter.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.filter);
        if (constraintLayout != null) {
            id = R.id.filter0;
            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.filter0);
            if (constraintLayout2 != null) {
                id = R.id.filter2;
                ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.filter2);
                if (constraintLayout3 != null) {
                    id = R.id.imageView1;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView1);
                    if (imageView != null) {
                        id = R.id.imageView2;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView2);
                        if (imageView2 != null) {
                            id = R.id.imageView3;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView3);
                            if (imageView3 != null) {
                                id = R.id.ll_brightness;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_brightness);
                                if (linearLayout != null) {
                                    // ll_cancel_done must exist for bind to succeed, but
                                    // linearLayout2 is not passed to the constructor, so its
                                    // presence only gates success.
                                    id = R.id.ll_cancel_done;
                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_cancel_done);
                                    if (linearLayout2 != null) {
                                        id = R.id.ll_content;
                                        LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_content);
                                        if (linearLayout3 != null) {
                                            id = R.id.ll_contrast;
                                            LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_contrast);
                                            if (linearLayout4 != null) {
                                                id = R.id.ll_filter;
                                                LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_filter);
                                                if (linearLayout5 != null) {
                                                    id = R.id.ll_fixed_group;
                                                    LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_fixed_group);
                                                    if (linearLayout6 != null) {
                                                        id = R.id.ll_regenerate;
                                                        LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_regenerate);
                                                        if (linearLayout7 != null) {
                                                            id = R.id.ll_rotation;
                                                            LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_rotation);
                                                            if (linearLayout8 != null) {
                                                                id = R.id.menuDel;
                                                                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuDel);
                                                                if (textView != null) {
                                                                    id = R.id.menuFlip;
                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuFlip);
                                                                    if (textView2 != null) {
                                                                        id = R.id.menuRedo;
                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuRedo);
                                                                        if (textView3 != null) {
                                                                            id = R.id.menuReplace;
                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuReplace);
                                                                            if (textView4 != null) {
                                                                                id = R.id.menuRotate;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuRotate);
                                                                                if (textView5 != null) {
                                                                                    id = R.id.menuUndo;
                                                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.menuUndo);
                                                                                    if (textView6 != null) {
                                                                                        // rel_bottom is likewise required: its absence
                                                                                        // throws, but relBottom is not stored in the
                                                                                        // binding.
                                                                                        id = R.id.rel_bottom;
                                                                                        RelativeLayout relBottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rel_bottom);
                                                                                        if (relBottom != null) {
                                                                                            // The cast happens partway through the chain, after
                                                                                            // rel_bottom and before scroll_view. A root that is
                                                                                            // not a ConstraintLayout therefore throws
                                                                                            // ClassCastException here even if every later view
                                                                                            // exists, while a missing earlier view is still
                                                                                            // reported first.
                                                                                            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                                                                            id = R.id.scroll_view;
                                                                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
                                                                                            if (scrollView != null) {
                                                                                                id = R.id.seekbar_brightness;
                                                                                                UCDSeekBar brightnessBar = (UCDSeekBar) ViewBindings.findChildViewById(rootView, R.id.seekbar_brightness);
                                                                                                // The indentation stops growing here, but each if
                                                                                                // still encloses every later lookup, and the
                                                                                                // matching closing braces below are what keep the
                                                                                                // chain nested. Adding a view therefore means adding
                                                                                                // both an if and a closing brace.
                                                                                                if (brightnessBar != null) {
                                                                                                id = R.id.seekbar_contrast;
                                                                                                UCDSeekBar contrastBar = (UCDSeekBar) ViewBindings.findChildViewById(rootView, R.id.seekbar_contrast);
                                                                                                if (contrastBar != null) {
                                                                                                id = R.id.seekbar_rotation;
                                                                                                UCDSeekBar rotationBar = (UCDSeekBar) ViewBindings.findChildViewById(rootView, R.id.seekbar_rotation);
                                                                                                if (rotationBar != null) {
                                                                                                id = R.id.seekbar_zoom;
                                                                                                UCDSeekBar zoomBar = (UCDSeekBar) ViewBindings.findChildViewById(rootView, R.id.seekbar_zoom);
                                                                                                if (zoomBar != null) {
                                                                                                id = R.id.select1;
                                                                                                // The select views are fetched without a cast, so
                                                                                                // any view type under these ids satisfies the check.
                                                                                                View select1 = ViewBindings.findChildViewById(rootView, R.id.select1);
                                                                                                if (select1 != null) {
                                                                                                id = R.id.select2;
                                                                                                View select2 = ViewBindings.findChildViewById(rootView, R.id.select2);
                                                                                                if (select2 != null) {
                                                                                                id = R.id.select3;
                                                                                                View select3 = ViewBindings.findChildViewById(rootView, R.id.select3);
                                                                                                if (select3 != null) {
                                                                                                id = R.id.tv_black_white;
                                                                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_black_white);
                                                                                                if (textView7 != null) {
                                                                                                id = R.id.tv_cancel;
                                                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_cancel);
                                                                                                if (textView8 != null) {
                                                                                                id = R.id.tv_done;
                                                                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_done);
                                                                                                if (textView9 != null) {
                                                                                                id = R.id.tv_original;
                                                                                                TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_original);
                                                                                                if (textView10 != null) {
                                                                                                id = R.id.tv_regenerate;
                                                                                                TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_regenerate);
                                                                                                if (textView11 != null) {
                                                                                                id = R.id.tv_regenerate_hint;
                                                                                                TextView textView12 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_regenerate_hint);
                                                                                                if (textView12 != null) {
                                                                                                id = R.id.tv_sepia;
                                                                                                TextView textView13 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_sepia);
                                                                                                if (textView13 != null) {
                                                                                                id = R.id.v_disable;
                                                                                                View vDisable = ViewBindings.findChildViewById(rootView, R.id.v_disable);
                                                                                                if (vDisable != null) {
                                                                                                // Arguments follow the constructor's parameter
                                                                                                // order, not the lookup order: linearLayout2 and
                                                                                                // relBottom are skipped, and linearLayout3 becomes
                                                                                                // llContent. Keep this list aligned with the
                                                                                                // constructor when adding a view.
                                                                                                return new ViewUcdPhotoEditBinding(rootLayout, constraintLayout, constraintLayout2, constraintLayout3, imageView, imageView2, imageView3, linearLayout, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, textView, textView2, textView3, textView4, textView5, textView6, scrollView, brightnessBar, contrastBar, rotationBar, zoomBar, select1, select2, select3, textView7, textView8, textView9, textView10, textView11, textView12, textView13, vDisable);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through the fall-through from a failed lookup; getResourceName gives the
        // package:type/entry form of the id, which the message carries.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull return contract for bind and both
        // inflate overloads.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
