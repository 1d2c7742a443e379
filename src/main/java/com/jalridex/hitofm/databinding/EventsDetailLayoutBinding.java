/*
 * Binds the events_detail_layout layout, whose root is itself a JazzyViewPager. bind performs no
 * child lookups, so it fails only on a null root or a root of another class. getRoot and
 * eventsViewpager return the same view.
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

public final class EventsDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final JazzyViewPager rootView;

  /**
   * Same object as rootView and as getRoot's result; it is not a child of the root.
   */
  @NonNull
  public final JazzyViewPager eventsViewpager;

  private EventsDetailLayoutBinding(@NonNull JazzyViewPager rootView,
      @NonNull JazzyViewPager eventsViewpager) {
    this.rootView = rootView;
    this.eventsViewpager = eventsViewpager;
  }

  @Override
  @NonNull
  public JazzyViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.events_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsDetailLayoutBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds in Java; without it a null root
    // would produce a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a JazzyViewPager fails this cast with ClassCastException.
    JazzyViewPager eventsViewpager = (JazzyViewPager) rootView;

    return new EventsDetailLayoutBinding((JazzyViewPager) rootView, eventsViewpager);
  }
}
