/*
 * Binds radio_vote_layout, a RelativeLayout whose only required child is the list view with id
 * listview. In ProgramlistPageBinding the root itself is the ListView; here the list sits beneath
 * the root, so bind must search for it and can fail. inflate builds the tree and defers to bind in
 * the same way as the other bindings.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class RadioVoteLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listview;

  private RadioVoteLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ListView listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioVoteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioVoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. The inflated RelativeLayout, not the
    // parent, is what reaches bind.
    View root = inflater.inflate(R.layout.radio_vote_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioVoteLayoutBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // With a single lookup, any error can only name listview. A tree whose ListView with this id
      // is the root itself still fails, because the search skips the root.
      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here even after the list was
      // found.
      return new RadioVoteLayoutBinding((RelativeLayout) rootView, listview);
    }
    // Builds the message from the full resource name, in the form package:id/listview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
