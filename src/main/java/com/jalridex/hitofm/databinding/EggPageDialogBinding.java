/*
 * Binds the egg_page_dialog layout to typed view references. inflate builds the view tree from
 * R.layout.egg_page_dialog and passes its root to bind. bind looks up twenty-two views by resource
 * id under that root and hands them, with the root cast to RelativeLayout, to the private
 * constructor. Callers reach the views through the public final fields and the root through
 * getRoot; the binding holds only references into that one inflated tree. If any lookup finds no
 * view, bind stops with a NullPointerException naming the missing id.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads end in
 * bind too.
 */
public final class EggPageDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView Close;

  @NonNull
  public final RelativeLayout EGGAlert;

  @NonNull
  public final TextView EGGAlertButton;

  @NonNull
  public final ImageView EGGAlertImage;

  @NonNull
  public final ImageView EGGAlertImageBG;

  @NonNull
  public final TextView EGGAlertMsg;

  @NonNull
  public final ImageView EGGAnimation;

  @NonNull
  public final ImageView EGGButton;

  @NonNull
  public final ImageView EGGFB;

  @NonNull
  public final TextView EGGRemain;

  @NonNull
  public final TextView Hint;

  @NonNull
  public final TextView IKnow;

  @NonNull
  public final TextView IKnowContent;

  @NonNull
  public final ImageView Info;

  @NonNull
  public final TextView Login;

  @NonNull
  public final RelativeLayout Mask;

  @NonNull
  public final TextView Timer;

  @NonNull
  public final TextView TimerTitle;

  @NonNull
  public final ViewFlipper ViewFlipper;

  @NonNull
  public final ImageView eggBoxBg;

  @NonNull
  public final ImageView eggBoxFront;

  @NonNull
  public final ProgressBar refreshListviewFooterProgressBar;

  /**
   * Stores the views bind has already found and checks nothing itself, so the non-null contract of
   * every field rests on bind rejecting each null lookup first.
   */
  private EggPageDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView Close,
      @NonNull RelativeLayout EGGAlert, @NonNull TextView EGGAlertButton,
      @NonNull ImageView EGGAlertImage, @NonNull ImageView EGGAlertImageBG,
      @NonNull TextView EGGAlertMsg, @NonNull ImageView EGGAnimation,
      @NonNull ImageView EGGButton, @NonNull ImageView EGGFB, @NonNull TextView EGGRemain,
      @NonNull TextView Hint, @NonNull TextView IKnow, @NonNull TextView IKnowContent,
      @NonNull ImageView Info, @NonNull TextView Login, @NonNull RelativeLayout Mask,
      @NonNull TextView Timer, @NonNull TextView TimerTitle, @NonNull ViewFlipper ViewFlipper,
      @NonNull ImageView eggBoxBg, @NonNull ImageView eggBoxFront,
      @NonNull ProgressBar refreshListviewFooterProgressBar) {
    this.rootView = rootView;
    this.Close = Close;
    this.EGGAlert = EGGAlert;
    this.EGGAlertButton = EGGAlertButton;
    this.EGGAlertImage = EGGAlertImage;
    this.EGGAlertImageBG = EGGAlertImageBG;
    this.EGGAlertMsg = EGGAlertMsg;
    this.EGGAnimation = EGGAnimation;
    this.EGGButton = EGGButton;
    this.EGGFB = EGGFB;
    this.EGGRemain = EGGRemain;
    this.Hint = Hint;
    this.IKnow = IKnow;
    this.IKnowContent = IKnowContent;
    this.Info = Info;
    this.Login = Login;
    this.Mask = Mask;
    this.Timer = Timer;
    this.TimerTitle = TimerTitle;
    this.ViewFlipper = ViewFlipper;
    this.eggBoxBg = eggBoxBg;
    this.eggBoxFront = eggBoxFront;
    this.refreshListviewFooterProgressBar = refreshListviewFooterProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed to RelativeLayout, so callers can use the root's layout type
    // without a cast.
    return rootView;
  }

  @NonNull
  public static EggPageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against any
    // container; the caller supplies parameters when it attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EggPageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build the root's layout
    // parameters from the parent's type without adding it; the explicit addView below then
    // attaches the root with those parameters.
    View root = inflater.inflate(R.layout.egg_page_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception comes with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose root is a RelativeLayout holding all twenty-two ids. The root is cast
   * only in the return statement, after every lookup succeeds, so a root of another type fails
   * there with ClassCastException.
   */
  @NonNull
  public static EggPageDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. Only the first missing id is
      // reported even when several are absent, and the views found before it are dropped.
      id = R.id.Close;
      // findChildViewById searches below the root, not the root itself. Its generic result is cast
      // to the declared variable type, so a view with this id but another class fails here with
      // ClassCastException rather than a null.
      ImageView Close = ViewBindings.findChildViewById(rootView, id);
      if (Close == null) {
        break missingId;
      }

      id = R.id.EGGAlert;
      RelativeLayout EGGAlert = ViewBindings.findChildViewById(rootView, id);
      if (EGGAlert == null) {
        break missingId;
      }

      id = R.id.EGGAlertButton;
      TextView EGGAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (EGGAlertButton == null) {
        break missingId;
      }

      id = R.id.EGGAlertImage;
      ImageView EGGAlertImage = ViewBindings.findChildViewById(rootView, id);
      if (EGGAlertImage == null) {
        break missingId;
      }

      id = R.id.EGGAlertImageBG;
      ImageView EGGAlertImageBG = ViewBindings.findChildViewById(rootView, id);
      if (EGGAlertImageBG == null) {
        break missingId;
      }

      id = R.id.EGGAlertMsg;
      TextView EGGAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (EGGAlertMsg == null) {
        break missingId;
      }

      id = R.id.EGGAnimation;
      ImageView EGGAnimation = ViewBindings.findChildViewById(rootView, id);
      if (EGGAnimation == null) {
        break missingId;
      }

      id = R.id.EGGButton;
      ImageView EGGButton = ViewBindings.findChildViewById(rootView, id);
      if (EGGButton == null) {
        break missingId;
      }

      id = R.id.EGGFB;
      ImageView EGGFB = ViewBindings.findChildViewById(rootView, id);
      if (EGGFB == null) {
        break missingId;
      }

      id = R.id.EGGRemain;
      TextView EGGRemain = ViewBindings.findChildViewById(rootView, id);
      if (EGGRemain == null) {
        break missingId;
      }

      id = R.id.Hint;
      TextView Hint = ViewBindings.findChildViewById(rootView, id);
      if (Hint == null) {
        break missingId;
      }

      id = R.id.IKnow;
      TextView IKnow = ViewBindings.findChildViewById(rootView, id);
      if (IKnow == null) {
        break missingId;
      }

      id = R.id.IKnowContent;
      TextView IKnowContent = ViewBindings.findChildViewById(rootView, id);
      if (IKnowContent == null) {
        break missingId;
      }

      id = R.id.Info;
      ImageView Info = ViewBindings.findChildViewById(rootView, id);
      if (Info == null) {
        break missingId;
      }

      id = R.id.Login;
      TextView Login = ViewBindings.findChildViewById(rootView, id);
      if (Login == null) {
        break missingId;
      }

      id = R.id.Mask;
      RelativeLayout Mask = ViewBindings.findChildViewById(rootView, id);
      if (Mask == null) {
        break missingId;
      }

      id = R.id.Timer;
      TextView Timer = ViewBindings.findChildViewById(rootView, id);
      if (Timer == null) {
        break missingId;
      }

      id = R.id.TimerTitle;
      TextView TimerTitle = ViewBindings.findChildViewById(rootView, id);
      if (TimerTitle == null) {
        break missingId;
      }

      id = R.id.ViewFlipper;
      ViewFlipper ViewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (ViewFlipper == null) {
        break missingId;
      }

      id = R.id.egg_box_bg;
      ImageView eggBoxBg = ViewBindings.findChildViewById(rootView, id);
      if (eggBoxBg == null) {
        break missingId;
      }

      id = R.id.egg_box_front;
      ImageView eggBoxFront = ViewBindings.findChildViewById(rootView, id);
      if (eggBoxFront == null) {
        break missingId;
      }

      id = R.id.refresh_listview_footer_progressBar;
      ProgressBar refreshListviewFooterProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshListviewFooterProgressBar == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null, which is what makes the
      // @NonNull fields hold.
      return new EggPageDialogBinding((RelativeLayout) rootView, Close, EGGAlert, EGGAlertButton,
          EGGAlertImage, EGGAlertImageBG, EGGAlertMsg, EGGAnimation, EGGButton, EGGFB, EGGRemain,
          Hint, IKnow, IKnowContent, Info, Login, Mask, Timer, TimerTitle, ViewFlipper, eggBoxBg,
          eggBoxFront, refreshListviewFooterProgressBar);
    }
    // Turns the last assigned id into its package:type/entry resource name. For example, a layout
    // without Timer passes the sixteen lookups before it, stops with id set to R.id.Timer, and the
    // message ends in id/Timer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so no caller ever receives a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
