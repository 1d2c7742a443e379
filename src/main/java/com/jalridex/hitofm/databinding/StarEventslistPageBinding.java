/*
 * Binds the star_eventslist_page resource: a RelativeLayout root with a LinearLayout whose id is
 * empty and a Refresh_ListView whose id is listview. inflate builds the tree and calls bind. bind
 * finds both children by id, in that order, and either returns a binding or throws naming the id
 * that was missing.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.Refresh_ListView;

public final class StarEventslistPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout empty;

  /**
   * Typed as the app's Refresh_ListView, so a view with id listview of another class fails with
   * ClassCastException in bind rather than with the missing-id message.
   */
  @NonNull
  public final Refresh_ListView listview;

  private StarEventslistPageBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout empty,
      @NonNull Refresh_ListView listview) {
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
  public static StarEventslistPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarEventslistPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.star_eventslist_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarEventslistPageBinding bind(@NonNull View rootView) {
    int id;
    // A null from either lookup breaks here to the throw, with id still set to the failed lookup.
    // If both views are missing, only empty is reported, because it is checked first.
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listview;
      Refresh_ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      return new StarEventslistPageBinding((RelativeLayout) rootView, empty, listview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
