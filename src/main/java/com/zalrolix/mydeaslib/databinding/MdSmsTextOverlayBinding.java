/*
 * Binds the views of the md_sms_text_overlay layout: a FrameLayout root holding a subscribe
 * button, a lock image, two progress bars, a phone-number field and two text views. inflate builds
 * the view tree and hands it to bind. bind looks up each child by id in a fixed order, then either
 * wraps all of them in one binding of final fields or throws, naming the first id it could not
 * find. Callers reach the tree through getRoot or the public fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.smsoptin.SMSPhotoEditText;
import com.zalrolix.views.TextCapWordsButton;

public final class MdSmsTextOverlayBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextCapWordsButton btnSubscribe;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final SMSPhotoEditText smsPhoneNumber;

  @NonNull
  public final ProgressBar smsSubscribeLoading;

  @NonNull
  public final TextView smsTermsPrivacy;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Stores the views as given, with no checks; only bind confirms that each one was found, so code
   * that calls this directly must pass non-null views from the same tree.
   */
  public MdSmsTextOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull TextCapWordsButton btnSubscribe, @NonNull ImageView imageViewLock,
      @NonNull ProgressBar loading, @NonNull SMSPhotoEditText smsPhoneNumber,
      @NonNull ProgressBar smsSubscribeLoading, @NonNull TextView smsTermsPrivacy,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.imageViewLock = imageViewLock;
    this.loading = loading;
    this.smsPhoneNumber = smsPhoneNumber;
    this.smsSubscribeLoading = smsSubscribeLoading;
    this.smsTermsPrivacy = smsTermsPrivacy;
    this.txtNothanks = txtNothanks;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSmsTextOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params and does not attach the view; attaching
    // is left to addView, so passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.md_sms_text_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSmsTextOverlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id always holds the lookup just tried, so after a break it names the missing view; for
    // example, if btn_subscribe is found but imageView_lock is not, the message names
    // imageView_lock and no later id is checked.
    missingId: {
      id = R.id.btn_subscribe;
      // findChildViewById searches below rootView, not rootView itself, and its generic result is
      // cast on assignment, so a view of another class under this id throws ClassCastException
      // here.
      TextCapWordsButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.imageView_lock;
      ImageView imageViewLock = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLock == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sms_phone_number;
      SMSPhotoEditText smsPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (smsPhoneNumber == null) {
        break missingId;
      }

      id = R.id.sms_subscribe_loading;
      ProgressBar smsSubscribeLoading = ViewBindings.findChildViewById(rootView, id);
      if (smsSubscribeLoading == null) {
        break missingId;
      }

      id = R.id.sms_terms_privacy;
      TextView smsTermsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (smsTermsPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here, only after every lookup has succeeded.
      return new MdSmsTextOverlayBinding((FrameLayout) rootView, btnSubscribe, imageViewLock,
          loading, smsPhoneNumber, smsSubscribeLoading, smsTermsPrivacy, txtNothanks);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
