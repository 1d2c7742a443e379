/*
 * Binds the radio_chat_layout screen: a RelativeLayout root holding an ADImage, an EditText with
 * an enter button, an image with id empty, a list view, a button with id live_counter, and a
 * newMessage text beside its own LinearLayout. The inflate overloads create the tree and pass it
 * to bind. bind resolves all nine children in a fixed order and builds the binding only when every
 * one is present. The fields are final, so repeated access never searches the tree again. The
 * first absent id, or a root of another type, ends bind with an exception.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;

/**
 * Instances exist only through bind, so each of the nine child fields is non-null for the
 * binding's whole life.
 */
public final class RadioChatLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ADImage ADimage;

  @NonNull
  public final EditText edit;

  @NonNull
  public final ImageView empty;

  @NonNull
  public final Button enter;

  @NonNull
  public final RelativeLayout inputLayout;

  @NonNull
  public final ListView listview;

  @NonNull
  public final Button liveCounter;

  @NonNull
  public final TextView newMessage;

  @NonNull
  public final LinearLayout newMessageLayout;

  /**
   * Several parameters share a type, such as the Buttons enter and liveCounter, so a swapped
   * argument would compile; the order must match the field assignments below.
   */
  private RadioChatLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ADImage ADimage,
      @NonNull EditText edit, @NonNull ImageView empty, @NonNull Button enter,
      @NonNull RelativeLayout inputLayout, @NonNull ListView listview,
      @NonNull Button liveCounter, @NonNull TextView newMessage,
      @NonNull LinearLayout newMessageLayout) {
    this.rootView = rootView;
    this.ADimage = ADimage;
    this.edit = edit;
    this.empty = empty;
    this.enter = enter;
    this.inputLayout = inputLayout;
    this.listview = listview;
    this.liveCounter = liveCounter;
    this.newMessage = newMessage;
    this.newMessageLayout = newMessageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. Inflating with attachToRoot false
    // returns the screen's own root rather than the parent.
    View root = inflater.inflate(R.layout.radio_chat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioChatLayoutBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The lookup order decides the error message. For example, if both edit and listview are
      // missing, id stops at R.id.edit and listview is never looked up.
      id = R.id.ADimage;
      ADImage ADimage = ViewBindings.findChildViewById(rootView, id);
      if (ADimage == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.empty;
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.enter;
      Button enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.input_layout;
      RelativeLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.live_counter;
      // Assigned to Button, so a view of another class with id live_counter throws
      // ClassCastException at this assignment.
      Button liveCounter = ViewBindings.findChildViewById(rootView, id);
      if (liveCounter == null) {
        break missingId;
      }

      id = R.id.newMessage;
      TextView newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.newMessage_layout;
      LinearLayout newMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (newMessageLayout == null) {
        break missingId;
      }

      // The screen's root element must be a RelativeLayout, or this cast throws after all nine
      // lookups have succeeded.
      return new RadioChatLayoutBinding((RelativeLayout) rootView, ADimage, edit, empty, enter,
          inputLayout, listview, liveCounter, newMessage, newMessageLayout);
    }
    // Reached only when a lookup breaks out of the block. getResourceName gives the full name, in
    // the form package:id/edit, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
