/*
 * Dialog click listener that binds a return type, a picker view and a photo, then routes a button
 * press to one of eight static BaseSelectPhotoView handlers with all three plus the dialog and the
 * which code. The two constructors assign the same final fields in different parameter orders, and
 * caseIndex always comes last. Since every field is final, an instance's target and arguments
 * never change after it is built. It can be reused across several buttons of one dialog, because
 * the which value is passed through for the handler to interpret.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Forwards a dialog button click for a photo and its return type to the BaseSelectPhotoView handler chosen by caseIndex.
 */
    public final class WillSelectPhotoDialogListener implements DialogInterface.OnClickListener  {
        public final int caseIndex;

        public final SelectPhotoPicker.PhotoWillSelectReturnType returnType;
        public final BaseSelectPhotoView view;
        public final Photo photo;

        public WillSelectPhotoDialogListener(SelectPhotoPicker.PhotoWillSelectReturnType returnType, BaseSelectPhotoView view, Photo photo, int caseIndex) {
            this.caseIndex = caseIndex;

            this.returnType = returnType;
            this.view = view;
            this.photo = photo;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Indexes 0 to 6 are explicit; 7 and any other value, including negatives, go to
            // confirmHalfScreenPhotoClick.
            switch (caseIndex) {
                case 0:
                    BaseSelectPhotoView.onPhotoWillSelectDialogClick(returnType, view, photo, dialog, which);
                    break;
                case 1:
                    BaseSelectPhotoView.onWillSelectReturnTypeDialogClick(returnType, view, photo, dialog, which);
                    break;
                case 2:
                    BaseSelectPhotoView.forwardPhotoClickConfirm(returnType, view, photo, dialog, which);
                    break;
                case 3:
                    BaseSelectPhotoView.onPhotoClickDialogSelect(returnType, view, photo, dialog, which);
                    break;
               case 4:
                    BaseSelectPhotoView.onPhotoClickDialogConfirm(returnType, view, photo, dialog, which);
                    break;
               case 5:
                    BaseSelectPhotoView.onContinueSelectDialogClick(returnType, view, photo, dialog, which);
                    break;
                case 6:
                    BaseSelectPhotoView.onHalfScreenPhotoDialogClick(returnType, view, photo, dialog, which);
                    break;
                default:
                    BaseSelectPhotoView.confirmHalfScreenPhotoClick(returnType, view, photo, dialog, which);
            }
        }

        /**
         * Equivalent to the first constructor; only the order of view, photo and return type
         * differs.
         */
        public WillSelectPhotoDialogListener(BaseSelectPhotoView view, Photo photo, SelectPhotoPicker.PhotoWillSelectReturnType returnType, int caseIndex) {
            this.caseIndex = caseIndex;

            this.view = view;
            this.photo = photo;
            this.returnType = returnType;
        }
    }
