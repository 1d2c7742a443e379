/*
 * Binds the events_album_page layout, whose RelativeLayout root must hold one GestureImageView
 * with id Gimage. inflate builds the tree and hands it to bind, which either wraps that view or
 * throws a NullPointerException naming the id.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;
import com.polites.android.GestureImageView;

public final class EventsAlbumPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GestureImageView Gimage;

  private EventsAlbumPageBinding(@NonNull RelativeLayout rootView,
      @NonNull GestureImageView Gimage) {
    this.rootView = rootView;
    this.Gimage = Gimage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsAlbumPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsAlbumPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters here; it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.events_album_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsAlbumPageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // With a single lookup, the only possible missing-id message names R.id.Gimage. A view with
      // that id but another class fails the assignment with ClassCastException instead.
      id = R.id.Gimage;
      GestureImageView Gimage = ViewBindings.findChildViewById(rootView, id);
      if (Gimage == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a non-RelativeLayout root that holds Gimage still
      // fails, here, with ClassCastException.
      return new EventsAlbumPageBinding((RelativeLayout) rootView, Gimage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
