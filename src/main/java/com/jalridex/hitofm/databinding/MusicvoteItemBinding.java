/*
 * Exposes the views of one musicvote_item row under its RelativeLayout root as final typed fields.
 * There are seven children: an ImageView, two ImageButtons, two TextViews, a LinearLayout and a
 * nested RelativeLayout. inflate builds R.layout.musicvote_item and sends its root to bind. bind
 * resolves the children in a fixed order and either returns the complete set or throws on the
 * first absent one.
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

public final class MusicvoteItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * like and listen are both ImageButtons with distinct IDs. bind fetches like first, so if both
   * are missing only like is reported.
   */
  @NonNull
  public final ImageButton like;

  @NonNull
  public final ImageButton listen;

  @NonNull
  public final TextView musicAlbum;

  @NonNull
  public final TextView musicInfo;

  @NonNull
  public final LinearLayout textlayout;

  @NonNull
  public final RelativeLayout top;

  private MusicvoteItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageButton like, @NonNull ImageButton listen, @NonNull TextView musicAlbum,
      @NonNull TextView musicInfo, @NonNull LinearLayout textlayout, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.image = image;
    this.like = like;
    this.listen = listen;
    this.musicAlbum = musicAlbum;
    this.musicInfo = musicInfo;
    this.textlayout = textlayout;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicvoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicvoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row root rather than the parent. A true flag is handled
    // on the next lines and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.musicvote_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicvoteItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Before each lookup, id is set to the ID being searched. A null result breaks out of the
    // block, so id names exactly the view that was not found.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.like;
      ImageButton like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.listen;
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

      // This line runs only after all seven lookups succeed. The root is cast to RelativeLayout
      // here, and any other root type fails with a ClassCastException.
      return new MusicvoteItemBinding((RelativeLayout) rootView, image, like, listen, musicAlbum,
          musicInfo, textlayout, top);
    }
    // For example, if textlayout is missing but the five views before it exist, the exception ends
    // with the name of R.id.textlayout, in the form package:id/textlayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
