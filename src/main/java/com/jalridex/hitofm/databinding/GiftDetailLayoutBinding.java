/*
 * Wraps the gift_detail_layout resource, whose root is itself a JazzyViewPager, so rootView and
 * giftViewpager refer to the same object. inflate creates the tree and passes it to bind, which
 * rejects a null view and casts it; no child lookups take place.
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

public final class GiftDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final JazzyViewPager rootView;

  @NonNull
  public final JazzyViewPager giftViewpager;

  private GiftDetailLayoutBinding(@NonNull JazzyViewPager rootView,
      @NonNull JazzyViewPager giftViewpager) {
    this.rootView = rootView;
    this.giftViewpager = giftViewpager;
  }

  @Override
  @NonNull
  public JazzyViewPager getRoot() {
    // Returns the same pager object as giftViewpager.
    return rootView;
  }

  @NonNull
  public static GiftDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout parameters; attachment is done separately and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.gift_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftDetailLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    JazzyViewPager giftViewpager = (JazzyViewPager) rootView;

    return new GiftDetailLayoutBinding((JazzyViewPager) rootView, giftViewpager);
  }
}
