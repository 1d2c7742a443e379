/*
 * Gives typed access to the five required children and the RelativeLayout root of the
 * menu_ring_page layout. A caller can inflate a new copy, whose root inflate feeds into bind, or
 * call bind on a view tree that already exists. Both paths fill the same final fields once and
 * never change them afterwards.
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

public final class MenuRingPageBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot. It is the same object that was passed to
   * bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView timer;

  private MenuRingPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageBg, @NonNull ImageView play, @NonNull TextView text,
      @NonNull ImageView timer) {
    this.rootView = rootView;
    this.image = image;
    this.imageBg = imageBg;
    this.play = play;
    this.text = text;
    this.timer = timer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuRingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuRingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching so that the root's layout parameters are built for
    // that container type. false keeps the returned view as the layout root.
    View root = inflater.inflate(R.layout.menu_ring_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuRingPageBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.image;
      // The result type comes from the variable it is assigned to. A view that has this ID but a
      // different class fails with a ClassCastException instead of being reported as missing.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.timer;
      ImageView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // This line is reached only after all five lookups succeed, so no field of a returned
      // instance is null.
      return new MenuRingPageBinding((RelativeLayout) rootView, image, imageBg, play, text, timer);
    }
    // For example, if the layout lacks play but has image and image_bg, id still holds R.id.play
    // here. The exception then ends with that ID's full resource name, in the form
    // package:id/play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
