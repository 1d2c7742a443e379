/*
 * Wraps the programlist_page layout, whose root element is itself the ListView. So there are no
 * children to search, and bind only checks and casts the root it is given.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalridex.hitofm.R;

public final class ProgramlistPageBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView listview;

  /**
   * Both parameters receive the same object from bind, so getRoot and the public listview field
   * always return one and the same ListView.
   */
  private ProgramlistPageBinding(@NonNull ListView rootView, @NonNull ListView listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramlistPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramlistPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. Inflating without attaching, then
    // calling addView, keeps root as the ListView itself rather than the parent.
    View root = inflater.inflate(R.layout.programlist_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramlistPageBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message rootView, because the cast below would accept
    // null without complaint.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class throws ClassCastException here.
    ListView listview = (ListView) rootView;

    return new ProgramlistPageBinding((ListView) rootView, listview);
  }
}
