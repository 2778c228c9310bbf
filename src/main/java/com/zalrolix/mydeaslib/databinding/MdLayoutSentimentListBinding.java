/*
 * Binds the md_layout_sentiment_list layout, a LinearLayout root holding a RecyclerView and a
 * bottom line view. inflate creates the view and delegates to bind. bind requires bottom_line and
 * then rv, and either returns a binding with both set or throws naming the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutSentimentListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Any View subclass with the bottom_line ID satisfies this lookup, since only the base View type
   * is required.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final RecyclerView recyclerView;

  public MdLayoutSentimentListBinding(@NonNull LinearLayout rootLayout, @NonNull View bottomLine,
      @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.bottomLine = bottomLine;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Inflation borrows layout params from the parent without attaching. The view is added later
   * only if attachToParent is true, and that path needs a non-null parent.
   */
  @NonNull
  public static MdLayoutSentimentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_sentiment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutSentimentListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // When a lookup fails, the break leaves id holding it for the throw below. For example, a
    // layout with bottom_line but no rv reports rv.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the bound view's root to be a LinearLayout; otherwise a
      // ClassCastException is thrown after both children are found.
      return new MdLayoutSentimentListBinding((LinearLayout) rootView, bottomLine, recyclerView);
    }
    // The failing integer ID becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
