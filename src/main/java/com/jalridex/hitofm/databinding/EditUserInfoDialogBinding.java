/*
 * Gives typed access to the seventeen required views of the edit_user_info_dialog layout. Most of
 * them come as pairs of a RelativeLayout named with Layout and a view named with Content, such as
 * BDLayout with BDContent or SexLayout with SexContent, alongside the top bar, HeadIcon, Privacy
 * and Send views. inflate builds the tree, and bind resolves each id in alphabetical field order,
 * stopping at the first missing one with a NullPointerException that names it. Only when all
 * seventeen are found does bind cast the root to RelativeLayout and call the constructor, so a
 * returned binding never holds a null field.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class EditUserInfoDialogBinding implements ViewBinding {
  /**
   * Root passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView BDContent;

  @NonNull
  public final RelativeLayout BDLayout;

  /**
   * Typed as plain View, so the layout may use any widget class for this id.
   */
  @NonNull
  public final View ChooseImage;

  @NonNull
  public final ImageView HeadIcon;

  @NonNull
  public final RelativeLayout ImageLayout;

  @NonNull
  public final TextView JobContent;

  @NonNull
  public final RelativeLayout JobLayout;

  @NonNull
  public final TextView LocContent;

  @NonNull
  public final RelativeLayout LocLayout;

  /**
   * Unlike the other Content fields, which are TextView, NameContent is an EditText, so the layout
   * must use EditText or a subclass for it.
   */
  @NonNull
  public final EditText NameContent;

  @NonNull
  public final RelativeLayout NameLayout;

  @NonNull
  public final TextView Privacy;

  @NonNull
  public final TextView Send;

  @NonNull
  public final TextView SexContent;

  @NonNull
  public final RelativeLayout SexLayout;

  @NonNull
  public final RelativeLayout TopBarLayout;

  /**
   * Declared as a Button, so the view with this id must be a Button or subclass.
   */
  @NonNull
  public final Button TopBarTitle;

  private EditUserInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView BDContent, @NonNull RelativeLayout BDLayout, @NonNull View ChooseImage,
      @NonNull ImageView HeadIcon, @NonNull RelativeLayout ImageLayout,
      @NonNull TextView JobContent, @NonNull RelativeLayout JobLayout,
      @NonNull TextView LocContent, @NonNull RelativeLayout LocLayout,
      @NonNull EditText NameContent, @NonNull RelativeLayout NameLayout,
      @NonNull TextView Privacy, @NonNull TextView Send, @NonNull TextView SexContent,
      @NonNull RelativeLayout SexLayout, @NonNull RelativeLayout TopBarLayout,
      @NonNull Button TopBarTitle) {
    // Many parameters share the types TextView and RelativeLayout, so their order must match the
    // call in bind exactly; a swap compiles but wires fields to the wrong views.
    this.rootView = rootView;
    this.BDContent = BDContent;
    this.BDLayout = BDLayout;
    this.ChooseImage = ChooseImage;
    this.HeadIcon = HeadIcon;
    this.ImageLayout = ImageLayout;
    this.JobContent = JobContent;
    this.JobLayout = JobLayout;
    this.LocContent = LocContent;
    this.LocLayout = LocLayout;
    this.NameContent = NameContent;
    this.NameLayout = NameLayout;
    this.Privacy = Privacy;
    this.Send = Send;
    this.SexContent = SexContent;
    this.SexLayout = SexLayout;
    this.TopBarLayout = TopBarLayout;
    this.TopBarTitle = TopBarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditUserInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditUserInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the new root, which bind needs; the requested attach is
    // done below with addView.
    View root = inflater.inflate(R.layout.edit_user_info_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditUserInfoDialogBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.BDContent;
      // Lookups run in a fixed order; when several ids are absent only the first in this order is
      // reported.
      TextView BDContent = ViewBindings.findChildViewById(rootView, id);
      if (BDContent == null) {
        break missingId;
      }

      id = R.id.BDLayout;
      RelativeLayout BDLayout = ViewBindings.findChildViewById(rootView, id);
      if (BDLayout == null) {
        break missingId;
      }

      id = R.id.ChooseImage;
      View ChooseImage = ViewBindings.findChildViewById(rootView, id);
      if (ChooseImage == null) {
        break missingId;
      }

      id = R.id.HeadIcon;
      ImageView HeadIcon = ViewBindings.findChildViewById(rootView, id);
      if (HeadIcon == null) {
        break missingId;
      }

      id = R.id.ImageLayout;
      RelativeLayout ImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ImageLayout == null) {
        break missingId;
      }

      id = R.id.JobContent;
      TextView JobContent = ViewBindings.findChildViewById(rootView, id);
      if (JobContent == null) {
        break missingId;
      }

      id = R.id.JobLayout;
      RelativeLayout JobLayout = ViewBindings.findChildViewById(rootView, id);
      if (JobLayout == null) {
        break missingId;
      }

      id = R.id.LocContent;
      TextView LocContent = ViewBindings.findChildViewById(rootView, id);
      if (LocContent == null) {
        break missingId;
      }

      id = R.id.LocLayout;
      RelativeLayout LocLayout = ViewBindings.findChildViewById(rootView, id);
      if (LocLayout == null) {
        break missingId;
      }

      id = R.id.NameContent;
      // A view with this id that is not an EditText makes the typed assignment throw
      // ClassCastException instead of breaking out.
      EditText NameContent = ViewBindings.findChildViewById(rootView, id);
      if (NameContent == null) {
        break missingId;
      }

      id = R.id.NameLayout;
      RelativeLayout NameLayout = ViewBindings.findChildViewById(rootView, id);
      if (NameLayout == null) {
        break missingId;
      }

      id = R.id.Privacy;
      TextView Privacy = ViewBindings.findChildViewById(rootView, id);
      if (Privacy == null) {
        break missingId;
      }

      id = R.id.Send;
      TextView Send = ViewBindings.findChildViewById(rootView, id);
      if (Send == null) {
        break missingId;
      }

      id = R.id.SexContent;
      TextView SexContent = ViewBindings.findChildViewById(rootView, id);
      if (SexContent == null) {
        break missingId;
      }

      id = R.id.SexLayout;
      RelativeLayout SexLayout = ViewBindings.findChildViewById(rootView, id);
      if (SexLayout == null) {
        break missingId;
      }

      id = R.id.TopBarLayout;
      RelativeLayout TopBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (TopBarLayout == null) {
        break missingId;
      }

      id = R.id.TopBarTitle;
      Button TopBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (TopBarTitle == null) {
        break missingId;
      }

      // All seventeen lookups succeeded; the cast assumes the layout root is a RelativeLayout.
      return new EditUserInfoDialogBinding((RelativeLayout) rootView, BDContent, BDLayout,
          ChooseImage, HeadIcon, ImageLayout, JobContent, JobLayout, LocContent, LocLayout,
          NameContent, NameLayout, Privacy, Send, SexContent, SexLayout, TopBarLayout, TopBarTitle);
    }
    // Example: if BDContent through LocLayout resolve but NameContent is absent, id is
    // R.id.NameContent and the message reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
