/*
 * Wraps the star_events_detail_layout resource, whose root is itself a JazzyViewPager, so binding
 * needs no child lookup. inflate builds the tree and hands it to bind. bind casts the root and
 * stores the same object twice, as the private root and as the public stareventsViewpager field.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.R;

public final class StarEventsDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final JazzyViewPager rootView;

  @NonNull
  public final JazzyViewPager stareventsViewpager;

  private StarEventsDetailLayoutBinding(@NonNull JazzyViewPager rootView,
      @NonNull JazzyViewPager stareventsViewpager) {
    this.rootView = rootView;
    this.stareventsViewpager = stareventsViewpager;
  }

  @Override
  @NonNull
  public JazzyViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static StarEventsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarEventsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached; any attaching happens on the next lines, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.star_events_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarEventsDetailLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id search is made because the root is the pager itself; a root of any other class throws
    // ClassCastException on this cast.
    JazzyViewPager stareventsViewpager = (JazzyViewPager) rootView;

    return new StarEventsDetailLayoutBinding((JazzyViewPager) rootView, stareventsViewpager);
  }
}
