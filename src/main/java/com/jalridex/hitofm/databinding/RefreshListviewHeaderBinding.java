/*
 * Wraps the view tree of the refresh_listview_header layout: a RelativeLayout root holding a
 * RelativeLayout, an ImageView and a TextView. Both inflate overloads end in bind. bind looks up
 * each child by ID once, in a fixed order. It builds the binding only when every lookup succeeds,
 * so the public fields keep pointing at the same view objects for the binding's life.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class RefreshListviewHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView refreshListviewHeaderArrow;

  @NonNull
  public final TextView refreshListviewHeaderTitle;

  private RefreshListviewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageView refreshListviewHeaderArrow,
      @NonNull TextView refreshListviewHeaderTitle) {
    this.rootView = rootView;
    this.content = content;
    this.refreshListviewHeaderArrow = refreshListviewHeaderArrow;
    this.refreshListviewHeaderTitle = refreshListviewHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still give the root layout
    // params from that container. Attaching is done separately by addView, and only when the
    // caller asks for it.
    View root = inflater.inflate(R.layout.refresh_listview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListviewHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this labeled block, skips the return and reaches the throw, with id holding
    // the lookup that failed. For example, if content is found but the arrow is not, the message
    // names refresh_listview_header_arrow.
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.refresh_listview_header_arrow;
      ImageView refreshListviewHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (refreshListviewHeaderArrow == null) {
        break missingId;
      }

      id = R.id.refresh_listview_header_title;
      TextView refreshListviewHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (refreshListviewHeaderTitle == null) {
        break missingId;
      }

      return new RefreshListviewHeaderBinding((RelativeLayout) rootView, content,
          refreshListviewHeaderArrow, refreshListviewHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
