/*
 * Binds the dialog_rsvp layout to typed references: an ImageView, three AppCompatTextViews, a
 * TabLayout and an RSVPSuiteView under a ConstraintLayout root. The one-argument inflate delegates
 * with no parent. The three-argument inflate builds the tree and passes it to bind. bind verifies
 * each required child in a fixed order and either constructs the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.RSVPSuiteView;

public final class DialogRsvpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final AppCompatTextView btOrderByItself;

  @NonNull
  public final AppCompatTextView btPersonalize;

  @NonNull
  public final AppCompatTextView rsvpDes;

  @NonNull
  public final TabLayout rsvpTableLayout;

  @NonNull
  public final RSVPSuiteView rsvpThumbnail;

  public DialogRsvpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btClose,
      @NonNull AppCompatTextView btOrderByItself, @NonNull AppCompatTextView btPersonalize,
      @NonNull AppCompatTextView rsvpDes, @NonNull TabLayout rsvpTableLayout,
      @NonNull RSVPSuiteView rsvpThumbnail) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btOrderByItself = btOrderByItself;
    this.btPersonalize = btPersonalize;
    this.rsvpDes = rsvpDes;
    this.rsvpTableLayout = rsvpTableLayout;
    this.rsvpThumbnail = rsvpThumbnail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRsvpBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the view is added by hand only when attachToParent is true, which
   * then requires parent to be non-null.
   */
  @NonNull
  public static DialogRsvpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rsvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight lookups run in order; the first null breaks out of the labeled block with id holding
   * that view's id. For example, a layout missing only rsvp_table_layout passes the first six
   * checks and reports rsvp_table_layout.
   */
  @NonNull
  public static DialogRsvpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bottom_blank here and bt_personalize_bottom below are required for bind to succeed but are
      // not passed to the constructor, so they have no field.
      id = R.id.bottom_blank;
      AppCompatTextView bottomBlank = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlank == null) {
        break missingId;
      }

      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_order_by_itself;
      AppCompatTextView btOrderByItself = ViewBindings.findChildViewById(rootView, id);
      if (btOrderByItself == null) {
        break missingId;
      }

      id = R.id.bt_personalize;
      AppCompatTextView btPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (btPersonalize == null) {
        break missingId;
      }

      id = R.id.bt_personalize_bottom;
      Barrier btPersonalizeBottom = ViewBindings.findChildViewById(rootView, id);
      if (btPersonalizeBottom == null) {
        break missingId;
      }

      id = R.id.rsvp_des;
      AppCompatTextView rsvpDes = ViewBindings.findChildViewById(rootView, id);
      if (rsvpDes == null) {
        break missingId;
      }

      id = R.id.rsvp_table_layout;
      TabLayout rsvpTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (rsvpTableLayout == null) {
        break missingId;
      }

      id = R.id.rsvp_thumbnail;
      RSVPSuiteView rsvpThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (rsvpThumbnail == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a ConstraintLayout, even
      // though every child was found.
      return new DialogRsvpBinding((ConstraintLayout) rootView, btClose, btOrderByItself,
          btPersonalize, rsvpDes, rsvpTableLayout, rsvpThumbnail);
    }
    // Only the break path reaches here; getResourceName gives the full resource name of the
    // missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
