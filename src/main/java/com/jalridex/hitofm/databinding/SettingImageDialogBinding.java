/*
 * Binds the setting_image_dialog tree: a RelativeLayout root holding a GestureImageView from the
 * com.polites.android library and an ImageView. inflate builds the tree, and bind resolves both
 * children in order. bind returns the binding only if both are present and otherwise throws naming
 * the missing ID.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;
import com.polites.android.GestureImageView;

public final class SettingImageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GestureImageView Gimage;

  @NonNull
  public final ImageView close;

  private SettingImageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull GestureImageView Gimage, @NonNull ImageView close) {
    this.rootView = rootView;
    this.Gimage = Gimage;
    this.close = close;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params. Adding the root to the parent is left to
    // the explicit addView.
    View root = inflater.inflate(R.layout.setting_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingImageDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Gimage is checked first, so if both views are absent the exception names Gimage.
      id = R.id.Gimage;
      GestureImageView Gimage = ViewBindings.findChildViewById(rootView, id);
      if (Gimage == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SettingImageDialogBinding((RelativeLayout) rootView, Gimage, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
