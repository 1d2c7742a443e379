/*
 * Wraps the eventslist_layout resource, whose root view is itself a Refresh_ListView, so rootView
 * and listview point at the same object. Both inflate overloads build the view tree and pass it to
 * bind, which checks for null and casts; callers holding an existing view can call bind directly.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.Refresh_ListView;

public final class EventslistLayoutBinding implements ViewBinding {
  @NonNull
  private final Refresh_ListView rootView;

  @NonNull
  public final Refresh_ListView listview;

  private EventslistLayoutBinding(@NonNull Refresh_ListView rootView,
      @NonNull Refresh_ListView listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @Override
  @NonNull
  public Refresh_ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventslistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventslistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout parameters while attaching is
    // done separately, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.eventslist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventslistLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    Refresh_ListView listview = (Refresh_ListView) rootView;

    return new EventslistLayoutBinding((Refresh_ListView) rootView, listview);
  }
}
