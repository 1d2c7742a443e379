/*
 * Binds the events_album_dialog layout. inflate builds the view tree, and bind finds seven views
 * under its RelativeLayout root, among them a ViewPager and a plain View, then wraps them in a
 * binding that exposes them as public fields. bind throws a NullPointerException naming the first
 * id it cannot find, so any binding it returns has no null field.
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
import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.R;

public final class EventsAlbumDialogBinding implements ViewBinding {
  /**
   * Same object bind received, kept only for getRoot; the seven public fields are its descendants.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager albumViewpager;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView download;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView title;

  private EventsAlbumDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager albumViewpager, @NonNull ImageView close, @NonNull ImageView download,
      @NonNull View line, @NonNull ImageView mask, @NonNull ImageView share,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.albumViewpager = albumViewpager;
    this.close = close;
    this.download = download;
    this.line = line;
    this.mask = mask;
    this.share = share;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsAlbumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsAlbumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters that fit
    // parent's type. When attachToParent is true, parent must be non-null for the addView call
    // that follows.
    View root = inflater.inflate(R.layout.events_album_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsAlbumDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The order of checks decides which id is reported: a layout missing both close and title
      // fails at R.id.close and never looks up title.
      id = R.id.album_viewpager;
      ViewPager albumViewpager = ViewBindings.findChildViewById(rootView, id);
      if (albumViewpager == null) {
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

      // line is typed as plain View, so a view of any class with this id passes. Only the other
      // six lookups can fail on a class mismatch.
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

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups. A root that is not a RelativeLayout
      // but has every id fails with ClassCastException instead of the missing-id message.
      return new EventsAlbumDialogBinding((RelativeLayout) rootView, albumViewpager, close,
          download, line, mask, share, title);
    }
    // For example, a layout lacking download stops with id set to R.id.download, and the message
    // ends in the id/download entry of its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
