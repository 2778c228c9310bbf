/*
 * Hosts the holiday card photo editor: once the container has been laid out it builds a CardView
 * for the current template, sized to the container, and swaps between a progress bar and the card
 * as page loading starts, succeeds or fails. Edit buttons apply filters, rotation and a horizontal
 * flip to the card's ImageTouchView, and each tap marks the hosting MDHoliayCardEditorActivity as
 * having unsaved changes. The edit buttons are disabled during any page or photo load and
 * re-enabled on success, so edits act on a loaded image. Done saves through the activity and then
 * navigates back.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.ImageTouchView;

public class MDHolidayCardEditorFragment extends MDBaseHolidayCardFragment {
    public ProgressBar loadingProgress;
    public FrameLayout layoutContainer;
    /**
     * Only set to true here, by onPickerFinished; nothing in this class reads it.
     */
    public boolean editingDone = false;
    /**
     * Stays null until the first global layout callback finds a template, so handlers that run
     * before that see no card.
     */
    public CardView cardView;

    public ImageButton originalButton;
    public ImageButton grayButton;
    public ImageButton rotateButton;
    public ImageButton flipButton;

    /**
     * Filled when the die-cut page is ready, or lazily by the first button tap.
     */
    public ImageTouchView imageTouchView;

    /**
     * Each lifecycle override is final and only brackets the super call with the base fragment's
     * start and stop trace calls.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        final MDHolidayCardEditorFragment fragment = this;
        containerView = inflater.inflate(R.layout.md_fragment_holidaycard_editor, container, false);
        loadingProgress = containerView.findViewById(R.id.loading);
        layoutContainer = containerView.findViewById(R.id.layout_container);

        // The card must be built after layout, because getMeasuredWidth and getMeasuredHeight are
        // still zero before the container is measured.
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the card is created once, not again on every later layout pass.
                layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // templateId comes from the base fragment; when no template matches it, no card is
                // built and the edit buttons are disabled instead.
                MDHolidayCardTemplate tpl = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
                if (tpl != null) {
                    CardViewManager cardViewManager = CardViewManager.getInstance();
                    CardView.PageLoadingListener loadingListener = new CardView.PageLoadingListener() {
                        @Override
                        public void onPageStarted(CardView view) {
                            loadingProgress.setVisibility(View.VISIBLE);
                            layoutContainer.setVisibility(View.INVISIBLE);
                            // Progress shows and the container hides, but stays laid out as
                            // INVISIBLE, while a page loads.
                            setButtonsEnabled(fragment, false);
                        }

                        @Override
                        public void onPageDiecutReady(CardView view) {
                            loadingProgress.setVisibility(View.GONE);
                            layoutContainer.setVisibility(View.VISIBLE);

                            // get image touch view
                            imageTouchView = cardView.getImageTouchView();
                            cardView.setPhotoChangedListener((MDHoliayCardEditorActivity) getActivity());
                            // Done only after the page is ready, since the low-res check needs the
                            // card view to exist.
                            updateLowResState();

                            setButtonsEnabled(fragment, true);
                            // The card's own replace gesture runs the same photo-picking flow as
                            // the Replace button, with the same enable rules.
                            cardView.setReplacePhotoListener(new CardView.ReplacePhotoListener() {
                                @Override
                                public void onReplacePhoto() {
                                    pickPhoto(cardView, new CardView.PhotoLoadingListener() {
                                        @Override
                                        public void onPhotoLoaded() {
                                            // Enabling only after the photo has loaded keeps edits
                                            // from acting on a half-loaded image.
                                            setButtonsEnabled(fragment, true);
                                        }

                                        @Override
                                        public void onPhotoLoadingFailed() {
                                            // A failed photo load disables the edit
                                            // buttons. Replace is not among them, so another photo
                                            // can still be picked.
                                            setButtonsEnabled(fragment, false);
                                        }

                                        @Override
                                        public void onPhotoLoadingStarted() {
                                            // Disabled as soon as loading begins, so a tap can't
                                            // reach the previous image mid-swap.
                                            setButtonsEnabled(fragment, false);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onPageFailed() {
                            // On failure the container shows again, but all four edit buttons stay
                            // disabled.
                            loadingProgress.setVisibility(View.GONE);
                            layoutContainer.setVisibility(View.VISIBLE);
                            setButtonsEnabled(fragment, false);
                        }
                    };

                    // The card is sized to the container's measured size, and the two false flags
                    // are passed through unchanged.
                    cardView = cardViewManager.createCardView(getActivity(), tpl, layoutContainer.getMeasuredWidth(), layoutContainer.getMeasuredHeight(), false, false, loadingListener);
                    cardView.editable = true;
                    // Index 0 puts the card below the container's other children in drawing order.
                    layoutContainer.addView(cardView, 0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    // Centering happens only when the card came back with layout params; otherwise
                    // it keeps its default placement.
                    if (params != null) {
                        params.gravity = Gravity.CENTER;
                        cardView.setLayoutParams(params);
                    }
                } else {
                    setButtonsEnabled(fragment, false);
                }
            }
        });

        originalButton = containerView.findViewById(R.id.button_original);
        if (originalButton != null) {
            originalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the tap comes before the page is ready, the view is fetched from the
                    // card directly.
                    if (null == imageTouchView)
                        imageTouchView = cardView.getImageTouchView();
                    // The filter is reapplied only when the type actually changes, but the
                    // activity is still marked dirty: a second tap on Original skips
                    // filterEffectBitmap and still sets hasUnsavedChanges.
                    if (null != imageTouchView && imageTouchView.filterType != 0) {
                        imageTouchView.filterType = 0;
                        imageTouchView.filterEffectBitmap();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).hasUnsavedChanges = true;
                }
            });
        }

        grayButton = containerView.findViewById(R.id.button_gray);
        if (grayButton != null) {
            grayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == imageTouchView)
                        imageTouchView = cardView.getImageTouchView();
                    // Same rule as Original with filterType 1: no re-filter when 1 is already set,
                    // and the unsaved flag is set either way.
                    if (null != imageTouchView && imageTouchView.filterType != 1) {
                        imageTouchView.filterType = 1;
                        imageTouchView.filterEffectBitmap();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).hasUnsavedChanges = true;
                }
            });
        }

        rotateButton = containerView.findViewById(R.id.button_rotate);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == imageTouchView)
                        imageTouchView = cardView.getImageTouchView();
                    if (null != imageTouchView) {
                        PhotoEditHelperBase editHelper = imageTouchView.photoEditHelper;
                        if (editHelper != null) {
                            // After rotating, the image is fitted to the frame again, and the
                            // display matrix is rebuilt from the helper's current image meta, so
                            // the view shows the new geometry.
                            editHelper.rotateRccw();
                            imageTouchView.photoEditHelper.fitImageToFrame();
                            MDPhotoEditHelper mdHelper = imageTouchView.photoEditHelper;
                            imageTouchView.updateDisplay(mdHelper.buildMatrix(mdHelper.getImageMeta()), false);
                        }
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).hasUnsavedChanges = true;
                }
            });
        }

        flipButton = containerView.findViewById(R.id.button_flip);
        if (flipButton != null) {
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == imageTouchView)
                        imageTouchView = cardView.getImageTouchView();
                    // The flip runs only when an image view exists, but the unsaved flag is set
                    // even when it doesn't.
                    if (null != imageTouchView)
                        imageTouchView.flipBitmapH();
                    ((MDHoliayCardEditorActivity) getActivity()).hasUnsavedChanges = true;
                }
            });
        }

        ImageButton replaceButton = containerView.findViewById(R.id.button_replace);
        if (replaceButton != null) {
            replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the edit buttons, Replace is never disabled by setButtonsEnabled, so
                    // a new photo can be picked while the others are off.
                    pickPhoto(cardView, new CardView.PhotoLoadingListener() {
                        @Override
                        public void onPhotoLoaded() {
                            setButtonsEnabled(fragment, true);
                        }

                        @Override
                        public void onPhotoLoadingFailed() {
                            setButtonsEnabled(fragment, false);
                        }

                        @Override
                        public void onPhotoLoadingStarted() {
                            setButtonsEnabled(fragment, false);
                        }
                    });
                }
            });
        }

        Button doneButton = containerView.findViewById(R.id.button_done);
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done checks cardView for null before fetching the image view, so it can be
                    // tapped before any card exists.
                    if (null == imageTouchView && null != cardView)
                        imageTouchView = cardView.getImageTouchView();

                    ((MDHoliayCardEditorActivity) getActivity()).saveEditInfo();

                    FragmentActivity activity = getActivity();
                    // Navigation happens only when the host activity implements IBackPressable;
                    // otherwise Done just saves.
                    if (activity instanceof IBackPressable)
                        ((IBackPressable) activity).onBackPressedV2();
                }
            });
        }

        stopOnCreateViewTrace();
        return containerView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    /**
     * Recomputes the cart item's low-res flags for this template. It does nothing when no card
     * exists or the cart holds no item for templateId. The card views are refreshed first, and
     * then both flags are stored on the item.
     */
    public final void updateLowResState() {
        if (cardView != null) {
            MDHolidayCardCart.CardItem theCardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
            if (theCardItem != null) {
                boolean lowResImage = CardView.isLowRes(theCardItem, null, 1);
                boolean lowResText = CardView.needsLowResWarning(theCardItem, null);
                cardView.refreshViews();
                theCardItem.setIsLowRes(lowResImage, lowResText);
            }
        }
    }

    /**
     * Static, taking the fragment explicitly so the nested listeners can call it. It toggles only
     * Original, Gray, Rotate and Flip, skips any that weren't found in the layout, and leaves
     * Replace and Done as they are.
     */
    public static void setButtonsEnabled(MDHolidayCardEditorFragment fragment, boolean enabled) {
        if (fragment.originalButton != null) {
            fragment.originalButton.setEnabled(enabled);
        }
        if (fragment.grayButton != null) {
            fragment.grayButton.setEnabled(enabled);
        }
        if (fragment.rotateButton != null) {
            fragment.rotateButton.setEnabled(enabled);
        }
        if (fragment.flipButton != null) {
            fragment.flipButton.setEnabled(enabled);
        }
    }

    /**
     * Runs after the photo picker closes: it notifies the mask helper, when there is one, that the
     * image changed, and it recomputes the low-res state.
     */
    @Override
    public final void onPickerFinished() {
        editingDone = true;
        if (cardView != null) {
            ImageTouchView imageTouchView = cardView.getImageTouchView();
            if (imageTouchView != null) {
                PhotoEditHelperBase spHelper = imageTouchView.getMaskHelper();
                if (spHelper != null)
                    spHelper.notifyChanged();
            }
            updateLowResState();
        }
        // The activity is marked dirty only while it is attached and not finishing, since a picker
        // result can arrive while the screen is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MDHoliayCardEditorActivity) getActivity()).hasUnsavedChanges = true;
        }
    }
}
