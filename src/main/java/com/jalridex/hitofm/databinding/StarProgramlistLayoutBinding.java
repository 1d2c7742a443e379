/*
 * Binds the star_programlist_layout resource: a RelativeLayout root with a LinearLayout whose id
 * is empty and a standard ListView whose id is listview. inflate creates the tree and calls bind.
 * bind finds empty first, then listview, and throws naming whichever is missing first.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class StarProgramlistLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout empty;

  /**
   * This is a plain ListView, while the events page binding types the same id as Refresh_ListView.
   * Each layout must therefore keep its own class for listview, or bind fails on the cast.
   */
  @NonNull
  public final ListView listview;

  private StarProgramlistLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout empty, @NonNull ListView listview) {
    this.rootView = rootView;
    this.empty = empty;
    this.listview = listview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarProgramlistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarProgramlistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params for parent while still
    // returning the root itself for bind to search.
    View root = inflater.inflate(R.layout.star_programlist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarProgramlistLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      return new StarProgramlistLayoutBinding((RelativeLayout) rootView, empty, listview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
