/*
 * Keeps typed references to the views of the login_dialog layout so callers need no lookups of
 * their own. inflate builds R.layout.login_dialog and passes its root to bind. bind finds seven
 * required children under a RelativeLayout root and returns them as one immutable object.
 * Instances are made only through inflate or bind, because the constructor is private.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class LoginDialogBinding implements ViewBinding {
  /**
   * This is the layout's outermost view. bind casts the root it receives to RelativeLayout, so a
   * layout with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout BtnLayout;

  @NonNull
  public final TextView Login;

  @NonNull
  public final TextView NO;

  @NonNull
  public final TextView SubTitle;

  @NonNull
  public final TextView Title;

  @NonNull
  public final View icLogin;

  @NonNull
  public final View songSearchBg;

  private LoginDialogBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout BtnLayout,
      @NonNull TextView Login, @NonNull TextView NO, @NonNull TextView SubTitle,
      @NonNull TextView Title, @NonNull View icLogin, @NonNull View songSearchBg) {
    this.rootView = rootView;
    this.BtnLayout = BtnLayout;
    this.Login = Login;
    this.NO = NO;
    this.SubTitle = SubTitle;
    this.Title = Title;
    this.icLogin = icLogin;
    this.songSearchBg = songSearchBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root unattached, and no container supplies its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate always returns the layout's own root rather than the
    // parent, and bind needs that root. Attaching happens separately below, so passing true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup leaves this block with id still holding the ID just tried, so only the
    // first missing view in this order is named. For example, if ic_login and song_search_bg are
    // both absent, the message names ic_login.
    missingId: {
      id = R.id.BtnLayout;
      LinearLayout BtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (BtnLayout == null) {
        break missingId;
      }

      id = R.id.Login;
      TextView Login = ViewBindings.findChildViewById(rootView, id);
      if (Login == null) {
        break missingId;
      }

      id = R.id.NO;
      TextView NO = ViewBindings.findChildViewById(rootView, id);
      if (NO == null) {
        break missingId;
      }

      id = R.id.SubTitle;
      TextView SubTitle = ViewBindings.findChildViewById(rootView, id);
      if (SubTitle == null) {
        break missingId;
      }

      id = R.id.Title;
      TextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      id = R.id.ic_login;
      View icLogin = ViewBindings.findChildViewById(rootView, id);
      if (icLogin == null) {
        break missingId;
      }

      id = R.id.song_search_bg;
      View songSearchBg = ViewBindings.findChildViewById(rootView, id);
      if (songSearchBg == null) {
        break missingId;
      }

      return new LoginDialogBinding((RelativeLayout) rootView, BtnLayout, Login, NO, SubTitle,
          Title, icLogin, songSearchBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
