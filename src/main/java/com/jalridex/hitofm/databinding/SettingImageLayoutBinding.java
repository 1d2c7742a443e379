/*
 * Binds the setting_image_layout tree: a ScrollView root with two required ImageViews. inflate
 * creates the tree and passes it to bind. bind returns the binding only when both are found and
 * otherwise throws naming the missing ID. The root is reachable only through getRoot, because no
 * public field holds it.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class SettingImageLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView controller;

  @NonNull
  public final ImageView image;

  private SettingImageLayoutBinding(@NonNull ScrollView rootView, @NonNull ImageView controller,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.controller = controller;
    this.image = image;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while the root stays detached. addView below attaches it only
    // on request.
    View root = inflater.inflate(R.layout.setting_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // controller is looked up before image, so that lookup decides the message when both are
      // missing.
      id = R.id.controller;
      ImageView controller = ViewBindings.findChildViewById(rootView, id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast requires a ScrollView root. Any other root class throws ClassCastException here.
      return new SettingImageLayoutBinding((ScrollView) rootView, controller, image);
    }
    // id still holds the failed lookup. getResourceName turns it into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
