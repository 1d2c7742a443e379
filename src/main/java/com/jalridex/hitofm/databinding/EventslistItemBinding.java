/*
 * Binds the eventslist_item layout. bind finds seven views under a RelativeLayout root (four image
 * views, two text views and a plain View) and wraps them in a binding that exposes them as public
 * fields. Each inflate call builds a new tree and a new binding. Calling bind on an existing view
 * runs all seven lookups again. A missing id ends bind with a NullPointerException naming it.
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

public final class EventslistItemBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot; all seven public fields are its descendants.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adimage;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView star;

  @NonNull
  public final ImageView tag;

  @NonNull
  public final TextView title;

  private EventslistItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adimage,
      @NonNull TextView content, @NonNull ImageView image, @NonNull View line,
      @NonNull ImageView star, @NonNull ImageView tag, @NonNull TextView title) {
    this.rootView = rootView;
    this.adimage = adimage;
    this.content = content;
    this.image = image;
    this.line = line;
    this.star = star;
    this.tag = tag;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventslistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventslistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters; it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.eventslist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventslistItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Checks run from adimage through title; the first absent id is the one named, and nothing
      // after it is looked up.
      id = R.id.adimage;
      ImageView adimage = ViewBindings.findChildViewById(rootView, id);
      if (adimage == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // line is a plain View, so a view of any class with this id passes; the six typed lookups
      // can fail with ClassCastException on a class mismatch.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.tag;
      ImageView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups, so a non-RelativeLayout root with every id
      // present fails with ClassCastException, not the missing-id message.
      return new EventslistItemBinding((RelativeLayout) rootView, adimage, content, image, line,
          star, tag, title);
    }
    // For example, a row lacking tag stops with id set to R.id.tag after five successful lookups,
    // and the message ends in id/tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
