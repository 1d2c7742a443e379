/*
 * Binds the star_layout resource: a RelativeLayout root with one required child, the
 * JazzyViewPager whose id is star_viewpager. Callers get a binding through inflate, which builds
 * the tree and delegates to bind, or through bind on a tree they already have.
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

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.R;

public final class StarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final JazzyViewPager starViewpager;

  private StarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull JazzyViewPager starViewpager) {
    this.rootView = rootView;
    this.starViewpager = starViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.star_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labelled block only decides between returning the binding and
    // throwing. A break always leaves id as R.id.star_viewpager, so the message names that id.
    missingId: {
      id = R.id.star_viewpager;
      JazzyViewPager starViewpager = ViewBindings.findChildViewById(rootView, id);
      if (starViewpager == null) {
        break missingId;
      }

      // The root is cast only after the pager is found, so a root that is not a RelativeLayout
      // throws ClassCastException instead of the missing-id message.
      return new StarLayoutBinding((RelativeLayout) rootView, starViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
