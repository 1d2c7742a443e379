/*
 * Wraps the dialog_500k_download layout in an object whose final fields point at nine of its
 * views, from AwardImage through Welcome. Callers either inflate a fresh copy, which then goes
 * through bind, or call bind on a root they already hold. bind resolves each child by id in
 * declaration order and stops at the first one absent, throwing a NullPointerException that
 * carries that resource name, so no half-filled binding is returned. The root must be a
 * RelativeLayout for the final cast to succeed, while Page1Layout has to be a LinearLayout.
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

public final class Dialog500kDownloadBinding implements ViewBinding {
  /**
   * The inflated or supplied root; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView AwardImage;

  @NonNull
  public final ImageView Close;

  @NonNull
  public final TextView Go;

  @NonNull
  public final View HandArrow;

  @NonNull
  public final ImageView HandImage;

  @NonNull
  public final TextView HitHint;

  @NonNull
  public final LinearLayout Page1Layout;

  @NonNull
  public final RelativeLayout Page2Layout;

  @NonNull
  public final ImageView Welcome;

  private Dialog500kDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView AwardImage, @NonNull ImageView Close, @NonNull TextView Go,
      @NonNull View HandArrow, @NonNull ImageView HandImage, @NonNull TextView HitHint,
      @NonNull LinearLayout Page1Layout, @NonNull RelativeLayout Page2Layout,
      @NonNull ImageView Welcome) {
    this.rootView = rootView;
    this.AwardImage = AwardImage;
    this.Close = Close;
    this.Go = Go;
    this.HandArrow = HandArrow;
    this.HandImage = HandImage;
    this.HitHint = HitHint;
    this.Page1Layout = Page1Layout;
    this.Page2Layout = Page2Layout;
    this.Welcome = Welcome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Dialog500kDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Dialog500kDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attaching is requested, so the returned view is
    // the new root rather than parent; the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_500k_download, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; otherwise this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Dialog500kDownloadBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.AwardImage;
      ImageView AwardImage = ViewBindings.findChildViewById(rootView, id);
      if (AwardImage == null) {
        break missingId;
      }

      id = R.id.Close;
      ImageView Close = ViewBindings.findChildViewById(rootView, id);
      if (Close == null) {
        break missingId;
      }

      id = R.id.Go;
      TextView Go = ViewBindings.findChildViewById(rootView, id);
      if (Go == null) {
        break missingId;
      }

      id = R.id.HandArrow;
      View HandArrow = ViewBindings.findChildViewById(rootView, id);
      if (HandArrow == null) {
        break missingId;
      }

      id = R.id.HandImage;
      ImageView HandImage = ViewBindings.findChildViewById(rootView, id);
      if (HandImage == null) {
        break missingId;
      }

      id = R.id.HitHint;
      TextView HitHint = ViewBindings.findChildViewById(rootView, id);
      if (HitHint == null) {
        break missingId;
      }

      id = R.id.Page1Layout;
      // Page1Layout must be a LinearLayout while Page2Layout below must be a RelativeLayout; a
      // different container type for either id makes the typed assignment throw
      // ClassCastException.
      LinearLayout Page1Layout = ViewBindings.findChildViewById(rootView, id);
      if (Page1Layout == null) {
        break missingId;
      }

      id = R.id.Page2Layout;
      RelativeLayout Page2Layout = ViewBindings.findChildViewById(rootView, id);
      if (Page2Layout == null) {
        break missingId;
      }

      id = R.id.Welcome;
      ImageView Welcome = ViewBindings.findChildViewById(rootView, id);
      if (Welcome == null) {
        break missingId;
      }

      // Reached only once all nine lookups succeed, so every child handed to the constructor is
      // non-null.
      return new Dialog500kDownloadBinding((RelativeLayout) rootView, AwardImage, Close, Go,
          HandArrow, HandImage, HitHint, Page1Layout, Page2Layout, Welcome);
    }
    // Example: with AwardImage and Close present but Go absent, the block exits after the Go
    // check, id equals R.id.Go, and getResourceName turns it into the full name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
