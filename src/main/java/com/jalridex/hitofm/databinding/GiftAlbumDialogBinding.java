/*
 * Binds the gift_album_dialog layout, a RelativeLayout root with eight required children, to
 * public final fields. inflate creates the tree from the resource and passes it to bind, which
 * finds each child by id under the root and constructs the holder only once every one is present,
 * otherwise throwing with the first missing id's resource name. The Info_layout id maps to the
 * InfoLayout field and line is typed as plain View.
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
import com.polites.android.GestureImageView;

public final class GiftAlbumDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its GestureImageView type is enforced at lookup, so a different view class under this id fails
   * with ClassCastException.
   */
  @NonNull
  public final GestureImageView Gimage;

  @NonNull
  public final RelativeLayout InfoLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView facebook;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after confirming each child exists.
   */
  private GiftAlbumDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull GestureImageView Gimage, @NonNull RelativeLayout InfoLayout,
      @NonNull ImageView close, @NonNull ImageView download, @NonNull ImageView facebook,
      @NonNull View line, @NonNull ImageView mask, @NonNull TextView title) {
    this.rootView = rootView;
    this.Gimage = Gimage;
    this.InfoLayout = InfoLayout;
    this.close = close;
    this.download = download;
    this.facebook = facebook;
    this.line = line;
    this.mask = mask;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftAlbumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftAlbumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout parameters; attaching is handled next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.gift_album_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftAlbumDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // On any null result control jumps past the return to the error path with id naming the
    // failing lookup.
    missingId: {
      // Lookups follow field order, so Gimage is reported first if several views are absent.
      id = R.id.Gimage;
      GestureImageView Gimage = ViewBindings.findChildViewById(rootView, id);
      if (Gimage == null) {
        break missingId;
      }

      id = R.id.Info_layout;
      RelativeLayout InfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (InfoLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.facebook;
      ImageView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Besides the child lookups, the root must be a RelativeLayout or this cast throws
      // ClassCastException.
      return new GiftAlbumDialogBinding((RelativeLayout) rootView, Gimage, InfoLayout, close,
          download, facebook, line, mask, title);
    }
    // Example: with Gimage and Info_layout present but close missing, id holds R.id.close and its
    // full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
