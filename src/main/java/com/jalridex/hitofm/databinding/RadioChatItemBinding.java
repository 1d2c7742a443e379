/*
 * Binds one chat row inflated from radio_chat_item: an ADImage, an image view, and text views for
 * message and name, all under a RelativeLayout root. inflate builds the row and passes it to bind,
 * which resolves the four children by id in order. If one is absent, bind throws with that child's
 * resource name. Code that reuses a row can keep its binding rather than searching the row again.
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
import com.jalridex.hitofm.Tools.ADImage;

public final class RadioChatItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ADImage ADimage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView name;

  private RadioChatItemBinding(@NonNull RelativeLayout rootView, @NonNull ADImage ADimage,
      @NonNull ImageView image, @NonNull TextView message, @NonNull TextView name) {
    this.rootView = rootView;
    this.ADimage = ADimage;
    this.image = image;
    this.message = message;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioChatItemBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The order of lookups fixes which id the error names. For example, with both image and name
      // missing, the message reports image.
      id = R.id.ADimage;
      ADImage ADimage = ViewBindings.findChildViewById(rootView, id);
      if (ADimage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The row's root must be a RelativeLayout; otherwise this cast throws even after all four
      // children were found.
      return new RadioChatItemBinding((RelativeLayout) rootView, ADimage, image, message, name);
    }
    // Turns the stored numeric id into a full resource name, in the form package:id/message, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
