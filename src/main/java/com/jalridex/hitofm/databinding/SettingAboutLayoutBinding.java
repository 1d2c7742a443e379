/*
 * Binds the setting_about_layout tree: a ScrollView root with two required Button children.
 * inflate builds the tree and passes it to bind. bind resolves the buttons in order and throws a
 * NullPointerException naming the first missing ID.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class SettingAboutLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button hitfm;

  @NonNull
  public final Button olis;

  @NonNull
  public final ScrollView scrollview;

  private SettingAboutLayoutBinding(@NonNull ScrollView rootView, @NonNull Button hitfm,
      @NonNull Button olis, @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.hitfm = hitfm;
    this.olis = olis;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_about_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAboutLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // hitfm is checked before olis, so when both are absent the exception names hitfm.
      id = R.id.hitfm;
      Button hitfm = ViewBindings.findChildViewById(rootView, id);
      if (hitfm == null) {
        break missingId;
      }

      id = R.id.olis;
      Button olis = ViewBindings.findChildViewById(rootView, id);
      if (olis == null) {
        break missingId;
      }

      // The root fills this field itself instead of coming from a child lookup. scrollview and
      // rootView are therefore the same object, and no null check is needed.
      ScrollView scrollview = (ScrollView) rootView;

      return new SettingAboutLayoutBinding((ScrollView) rootView, hitfm, olis, scrollview);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
