/*
 * Maps the views of one musicrank_item row to typed fields under a RelativeLayout root. The row
 * has three image views, one ImageButton, three text views, a LinearLayout and a nested
 * RelativeLayout. inflate inflates R.layout.musicrank_item and passes the root to bind. bind looks
 * up the nine children in order, stops at the first one it cannot find, and otherwise returns a
 * fully filled instance whose final fields never change.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class MusicrankItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageShadow;

  @NonNull
  public final ImageButton listen;

  @NonNull
  public final TextView musicAlbum;

  @NonNull
  public final TextView musicInfo;

  @NonNull
  public final TextView rank;

  @NonNull
  public final ImageView rankIcon;

  @NonNull
  public final LinearLayout textlayout;

  /**
   * top is a child RelativeLayout with the ID top. It is not the row's root; use getRoot to get
   * the root.
   */
  @NonNull
  public final RelativeLayout top;

  private MusicrankItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageShadow, @NonNull ImageButton listen, @NonNull TextView musicAlbum,
      @NonNull TextView musicInfo, @NonNull TextView rank, @NonNull ImageView rankIcon,
      @NonNull LinearLayout textlayout, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.image = image;
    this.imageShadow = imageShadow;
    this.listen = listen;
    this.musicAlbum = musicAlbum;
    this.musicInfo = musicInfo;
    this.rank = rank;
    this.rankIcon = rankIcon;
    this.textlayout = textlayout;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicrankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Only the inflater is given, so the row is built without a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicrankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the row's own root. A true flag is then honoured by
    // adding the view below, which throws if parent is null.
    View root = inflater.inflate(R.layout.musicrank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicrankItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup, so when a break lands after the block it names the view
    // that was not found.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_shadow;
      ImageView imageShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageShadow == null) {
        break missingId;
      }

      id = R.id.listen;
      // listen is the only ImageButton in this row. A view with ID listen of another class makes
      // the cast in this assignment throw a ClassCastException.
      ImageButton listen = ViewBindings.findChildViewById(rootView, id);
      if (listen == null) {
        break missingId;
      }

      id = R.id.music_album;
      TextView musicAlbum = ViewBindings.findChildViewById(rootView, id);
      if (musicAlbum == null) {
        break missingId;
      }

      id = R.id.music_info;
      TextView musicInfo = ViewBindings.findChildViewById(rootView, id);
      if (musicInfo == null) {
        break missingId;
      }

      id = R.id.rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.rank_icon;
      ImageView rankIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon == null) {
        break missingId;
      }

      id = R.id.textlayout;
      LinearLayout textlayout = ViewBindings.findChildViewById(rootView, id);
      if (textlayout == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // No field of a returned instance can be null, because every lookup above is checked first.
      return new MusicrankItemBinding((RelativeLayout) rootView, image, imageShadow, listen,
          musicAlbum, musicInfo, rank, rankIcon, textlayout, top);
    }
    // For example, if music_info is missing but the four views before it exist, the message ends
    // with the name of R.id.music_info, in the form package:id/music_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
