/*
 * Binds R.layout.channel_layout, a RelativeLayout root holding six ImageViews that become the
 * public fields. Either inflate overload inflates the layout, attaches it to the parent only when
 * asked, and hands the root to bind. bind looks up the ids in declaration order and builds the
 * binding only if all six are found; otherwise it throws with the first missing id's resource
 * name. The fields are final, so they never change after bind.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class ChannelLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView channelEast;

  @NonNull
  public final ImageView channelKaohsiung;

  @NonNull
  public final ImageView channelTaichung;

  @NonNull
  public final ImageView channelTaipei;

  @NonNull
  public final ImageView channelYilan;

  @NonNull
  public final ImageView taiwan;

  /**
   * All six child arguments are ImageViews, so swapping two would compile without error. bind must
   * pass them in field order.
   */
  private ChannelLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView channelEast,
      @NonNull ImageView channelKaohsiung, @NonNull ImageView channelTaichung,
      @NonNull ImageView channelTaipei, @NonNull ImageView channelYilan,
      @NonNull ImageView taiwan) {
    this.rootView = rootView;
    this.channelEast = channelEast;
    this.channelKaohsiung = channelKaohsiung;
    this.channelTaichung = channelTaichung;
    this.channelTaipei = channelTaipei;
    this.channelYilan = channelYilan;
    this.taiwan = taiwan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated root, which bind needs; the
    // optional addView follows.
    View root = inflater.inflate(R.layout.channel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.channelEast;
      ImageView channelEast = ViewBindings.findChildViewById(rootView, id);
      if (channelEast == null) {
        break missingId;
      }

      id = R.id.channelKaohsiung;
      ImageView channelKaohsiung = ViewBindings.findChildViewById(rootView, id);
      if (channelKaohsiung == null) {
        break missingId;
      }

      id = R.id.channelTaichung;
      ImageView channelTaichung = ViewBindings.findChildViewById(rootView, id);
      if (channelTaichung == null) {
        break missingId;
      }

      id = R.id.channelTaipei;
      ImageView channelTaipei = ViewBindings.findChildViewById(rootView, id);
      if (channelTaipei == null) {
        break missingId;
      }

      id = R.id.channelYilan;
      ImageView channelYilan = ViewBindings.findChildViewById(rootView, id);
      if (channelYilan == null) {
        break missingId;
      }

      // taiwan is looked up last, so it is reported as missing only when all five channel views
      // were found.
      id = R.id.taiwan;
      ImageView taiwan = ViewBindings.findChildViewById(rootView, id);
      if (taiwan == null) {
        break missingId;
      }

      // The RelativeLayout cast is the final check. A root of another class throws
      // ClassCastException rather than the missing-view exception.
      return new ChannelLayoutBinding((RelativeLayout) rootView, channelEast, channelKaohsiung,
          channelTaichung, channelTaipei, channelYilan, taiwan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
