/*
 * Binds the events_detail_header layout. bind collects thirteen views, twelve by id lookup under
 * the root plus contentLayout, which is the root itself, and passes them to the private
 * constructor. Callers reach text views, image views, three plain View dividers and two nested
 * layouts through the public fields. getRoot and contentLayout return the same RelativeLayout. A
 * missing id ends bind with a NullPointerException naming it.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class EventsDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView U2Player;

  @NonNull
  public final TextView content;

  /**
   * Same object as rootView, not a child, so changes made through it act on the whole header.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout imageContent;

  @NonNull
  public final View line;

  @NonNull
  public final TextView msg;

  @NonNull
  public final RelativeLayout msgLayout;

  @NonNull
  public final ImageView star;

  @NonNull
  public final TextView title;

  /**
   * The constructor receives the root twice, once as rootView and once as contentLayout; both
   * refer to one view.
   */
  private EventsDetailHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView U2Player,
      @NonNull TextView content, @NonNull RelativeLayout contentLayout, @NonNull TextView date,
      @NonNull View divider, @NonNull View divider2, @NonNull ImageView image,
      @NonNull LinearLayout imageContent, @NonNull View line, @NonNull TextView msg,
      @NonNull RelativeLayout msgLayout, @NonNull ImageView star, @NonNull TextView title) {
    this.rootView = rootView;
    this.U2Player = U2Player;
    this.content = content;
    this.contentLayout = contentLayout;
    this.date = date;
    this.divider = divider;
    this.divider2 = divider2;
    this.image = image;
    this.imageContent = imageContent;
    this.line = line;
    this.msg = msg;
    this.msgLayout = msgLayout;
    this.star = star;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters; it must be non-null when attachToParent is
    // true, for the addView below.
    View root = inflater.inflate(R.layout.events_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsDetailHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so only the first absent id is
      // named.
      id = R.id.U2Player;
      ImageView U2Player = ViewBindings.findChildViewById(rootView, id);
      if (U2Player == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // contentLayout is taken from the root rather than looked up, because findChildViewById
      // searches only below the root and would not find it. This cast runs mid-method, so a
      // non-RelativeLayout root fails here with ClassCastException before the remaining ten
      // lookups.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // divider, divider2 and line are declared as plain View, so a view of any class with those
      // ids passes.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageContent;
      LinearLayout imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      // The lookup uses the resource id msg_layout, while the field is msgLayout; search the
      // layout for the underscored name.
      id = R.id.msg_layout;
      RelativeLayout msgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root passed here and contentLayout are
      // the same view.
      return new EventsDetailHeaderBinding((RelativeLayout) rootView, U2Player, content,
          contentLayout, date, divider, divider2, image, imageContent, line, msg, msgLayout, star,
          title);
    }
    // For example, a header without msg_layout stops with id set to R.id.msg_layout, and the
    // message ends in id/msg_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
