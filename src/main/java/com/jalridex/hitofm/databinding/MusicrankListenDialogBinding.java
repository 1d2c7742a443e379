/*
 * Collects the thirteen views of the musicrank_listen_dialog layout, which are twelve required
 * children plus a RelativeLayout root, into final typed fields. The children include a SeekBar,
 * several ImageViews and TextViews, and two container layouts. inflate creates the layout and
 * forwards its root to bind. bind resolves each child by ID in a fixed order and throws on the
 * first one it cannot find, so callers either get every view or an exception.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class MusicrankListenDialogBinding implements ViewBinding {
  /**
   * This is the dialog's root, returned by getRoot. It must be a RelativeLayout, or the cast in
   * bind fails.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView all;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout controlLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView musicAlbum;

  @NonNull
  public final TextView musicInfo;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView now;

  @NonNull
  public final ImageView play;

  /**
   * progress is the only SeekBar in this layout. It is bound like the others, and its value is
   * neither read nor set here.
   */
  @NonNull
  public final SeekBar progress;

  @NonNull
  public final LinearLayout progressLayout;

  private MusicrankListenDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView all,
      @NonNull ImageView back, @NonNull ImageView close, @NonNull RelativeLayout controlLayout,
      @NonNull ImageView image, @NonNull TextView musicAlbum, @NonNull TextView musicInfo,
      @NonNull ImageView next, @NonNull TextView now, @NonNull ImageView play,
      @NonNull SeekBar progress, @NonNull LinearLayout progressLayout) {
    this.rootView = rootView;
    this.all = all;
    this.back = back;
    this.close = close;
    this.controlLayout = controlLayout;
    this.image = image;
    this.musicAlbum = musicAlbum;
    this.musicInfo = musicInfo;
    this.next = next;
    this.now = now;
    this.play = play;
    this.progress = progress;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicrankListenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the dialog root comes back detached and with no container-specific
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicrankListenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the dialog's own root, which bind needs. When
    // attachToParent is true, the add on the next line requires parent to be non-null.
    View root = inflater.inflate(R.layout.musicrank_listen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicrankListenDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Any lookup that returns null breaks here with id holding the ID it just tried. A view that
    // exists but has the wrong class throws a ClassCastException at its assignment instead.
    missingId: {
      id = R.id.all;
      TextView all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.control_layout;
      RelativeLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.now;
      TextView now = ViewBindings.findChildViewById(rootView, id);
      if (now == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.progress;
      // progress is looked up before progress_layout. If both are missing, the error names
      // progress.
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The constructor arguments follow the same order as the fields. Adding a view requires a
      // lookup above and a new argument here.
      return new MusicrankListenDialogBinding((RelativeLayout) rootView, all, back, close,
          controlLayout, image, musicAlbum, musicInfo, next, now, play, progress, progressLayout);
    }
    // For example, with next, now and play all absent, id holds R.id.next. The message ends with
    // its full name in the form package:id/next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
