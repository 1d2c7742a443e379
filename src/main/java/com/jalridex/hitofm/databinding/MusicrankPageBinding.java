/*
 * Binds the musicrank_page layout, whose root is itself a ListView, so no child lookups are
 * needed. inflate creates the view and passes it to bind. bind casts it once and stores that
 * single object in both the private root and the public listview field.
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

public final class MusicrankPageBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  /**
   * This field is the same object as rootView, so getRoot() and listview always refer to one
   * ListView.
   */
  @NonNull
  public final ListView listview;

  private MusicrankPageBinding(@NonNull ListView rootView, @NonNull ListView listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicrankPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicrankPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.musicrank_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicrankPageBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so this explicit check gives a null
    // argument a NullPointerException that names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ListView fails here with a ClassCastException. No missing-view message
    // is produced for this layout.
    ListView listview = (ListView) rootView;

    return new MusicrankPageBinding((ListView) rootView, listview);
  }
}
