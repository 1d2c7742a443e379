/*
 * Binds the dialog_socket layout: the root plus six children found by id, with one field, Root,
 * reusing the root itself. bind checks each child in turn and, at the first one it cannot find,
 * throws a NullPointerException naming that id. Otherwise it casts the root to RelativeLayout and
 * builds the final-field binding. inflate only creates the view tree and delegates to bind.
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

public final class DialogSocketBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Close and Go are typed as plain View, so any widget class with these ids is accepted.
   */
  @NonNull
  public final View Close;

  @NonNull
  public final TextView Content;

  @NonNull
  public final RelativeLayout Dialog;

  @NonNull
  public final View Go;

  @NonNull
  public final ImageView Image;

  /**
   * Same object as rootView, so Root and getRoot() refer to one view.
   */
  @NonNull
  public final RelativeLayout Root;

  @NonNull
  public final TextView Title;

  private DialogSocketBinding(@NonNull RelativeLayout rootView, @NonNull View Close,
      @NonNull TextView Content, @NonNull RelativeLayout Dialog, @NonNull View Go,
      @NonNull ImageView Image, @NonNull RelativeLayout Root, @NonNull TextView Title) {
    this.rootView = rootView;
    this.Close = Close;
    this.Content = Content;
    this.Dialog = Dialog;
    this.Go = Go;
    this.Image = Image;
    this.Root = Root;
    this.Title = Title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSocketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_socket, parent, false);
    // Attaching is left to addView so that bind gets the inflated root, not parent; a true flag
    // with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSocketBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.Close;
      View Close = ViewBindings.findChildViewById(rootView, id);
      if (Close == null) {
        break missingId;
      }

      id = R.id.Content;
      TextView Content = ViewBindings.findChildViewById(rootView, id);
      if (Content == null) {
        break missingId;
      }

      id = R.id.Dialog;
      RelativeLayout Dialog = ViewBindings.findChildViewById(rootView, id);
      if (Dialog == null) {
        break missingId;
      }

      id = R.id.Go;
      View Go = ViewBindings.findChildViewById(rootView, id);
      if (Go == null) {
        break missingId;
      }

      id = R.id.Image;
      ImageView Image = ViewBindings.findChildViewById(rootView, id);
      if (Image == null) {
        break missingId;
      }

      // Root is taken from rootView directly rather than looked up, so it can never be the missing
      // id and shares the cast used in the constructor call.
      RelativeLayout Root = (RelativeLayout) rootView;

      id = R.id.Title;
      TextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      return new DialogSocketBinding((RelativeLayout) rootView, Close, Content, Dialog, Go, Image,
          Root, Title);
    }
    // If Close, Content and Dialog resolve but Go does not, id is R.id.Go here and the exception
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
