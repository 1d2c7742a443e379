/*
 * Binds the refresh_listview_footer layout, a LinearLayout root holding one image view and one
 * progress bar. inflate builds the footer and passes it to bind. bind resolves the image first and
 * then the progress bar, and throws with the resource name of whichever it finds missing first.
 * Once built, the binding holds both views as final fields next to the root returned by getRoot.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class RefreshListviewFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id refresh_listview_footer_image; the lookup is typed, so a view of another class
   * under this id throws ClassCastException during bind.
   */
  @NonNull
  public final ImageView refreshListviewFooterImage;

  /**
   * The id's spelling ends in progressBar, with a capital B, unlike the image id; the field name
   * follows it.
   */
  @NonNull
  public final ProgressBar refreshListviewFooterProgressBar;

  private RefreshListviewFooterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView refreshListviewFooterImage,
      @NonNull ProgressBar refreshListviewFooterProgressBar) {
    this.rootView = rootView;
    this.refreshListviewFooterImage = refreshListviewFooterImage;
    this.refreshListviewFooterProgressBar = refreshListviewFooterProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. Inflating without attaching gives bind
    // the footer's own LinearLayout root.
    View root = inflater.inflate(R.layout.refresh_listview_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListviewFooterBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The image is looked up before the progress bar, so when both are missing the message names
      // refresh_listview_footer_image.
      id = R.id.refresh_listview_footer_image;
      ImageView refreshListviewFooterImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshListviewFooterImage == null) {
        break missingId;
      }

      id = R.id.refresh_listview_footer_progressBar;
      ProgressBar refreshListviewFooterProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshListviewFooterProgressBar == null) {
        break missingId;
      }

      // Unlike most of these bindings, the root here is cast to LinearLayout; a footer whose root
      // is another class throws ClassCastException.
      return new RefreshListviewFooterBinding((LinearLayout) rootView, refreshListviewFooterImage,
          refreshListviewFooterProgressBar);
    }
    // Reached only after a break. The id left in id is turned into a name in the form
    // package:id/refresh_listview_footer_progressBar for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
