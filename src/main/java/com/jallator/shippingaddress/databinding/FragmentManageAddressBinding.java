/*
 * Binds the fragment_manage_address layout, a NestedScrollView holding an add-address button and a
 * RecyclerView, to final fields. inflate builds the views and hands the root to bind, which
 * requires btn_add_new_address and recycleView and throws a NullPointerException naming the first
 * one missing.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentManageAddressBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton addNewAddressButton;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentManageAddressBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton addNewAddressButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addNewAddressButton = addNewAddressButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manage_address, parent, false);
    // The inflater was given false, so it returned the layout root, which is added here by hand;
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAddressBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; for example, if
    // the button is found but recycleView is not, the exception names recycleView.
    missingId: {
      id = R.id.btn_add_new_address;
      AppCompatButton addNewAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewAddressButton == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // If the root is not a NestedScrollView, this cast fails with ClassCastException, and only
      // after both views were found.
      return new FragmentManageAddressBinding((NestedScrollView) rootView, addNewAddressButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
