/*
 * Binds the fragment_9 layout: a RelativeLayout root holding nineteen required child views,
 * exposed as public final fields named after their ids. inflate builds the view tree from the
 * resource and hands it to bind, which resolves each id under the root and either builds the
 * holder or throws, so a returned instance has every field set. The fields are never reassigned,
 * so one instance stays tied to one view tree; inflating again yields a new tree and a new holder.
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
import com.jalridex.hitofm.Tools.ADImage;
import com.jalridex.hitofm.view.AlphaLinearLayout;

public final class Fragment9Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ADImage ADImage;

  @NonNull
  public final TextView Channel;

  @NonNull
  public final LinearLayout ChannelLayout;

  /**
   * Typed only as View, so callers must cast to reach any subclass methods.
   */
  @NonNull
  public final View Controller;

  @NonNull
  public final ImageView DJImage;

  @NonNull
  public final AlphaLinearLayout Gift;

  @NonNull
  public final LinearLayout Layout1;

  @NonNull
  public final LinearLayout Layout2;

  @NonNull
  public final LinearLayout Layout3;

  @NonNull
  public final AlphaLinearLayout Live;

  @NonNull
  public final AlphaLinearLayout News;

  @NonNull
  public final AlphaLinearLayout Program;

  @NonNull
  public final TextView ProgramName;

  @NonNull
  public final TextView ProgramTime;

  @NonNull
  public final AlphaLinearLayout Rank;

  @NonNull
  public final AlphaLinearLayout Song;

  @NonNull
  public final AlphaLinearLayout Star;

  @NonNull
  public final AlphaLinearLayout Video;

  @NonNull
  public final AlphaLinearLayout WeekHot;

  /**
   * Private, so instances come only from inflate or bind, whose lookups ensure none of these
   * arguments is null.
   */
  private Fragment9Binding(@NonNull RelativeLayout rootView, @NonNull ADImage ADImage,
      @NonNull TextView Channel, @NonNull LinearLayout ChannelLayout, @NonNull View Controller,
      @NonNull ImageView DJImage, @NonNull AlphaLinearLayout Gift, @NonNull LinearLayout Layout1,
      @NonNull LinearLayout Layout2, @NonNull LinearLayout Layout3, @NonNull AlphaLinearLayout Live,
      @NonNull AlphaLinearLayout News, @NonNull AlphaLinearLayout Program,
      @NonNull TextView ProgramName, @NonNull TextView ProgramTime,
      @NonNull AlphaLinearLayout Rank, @NonNull AlphaLinearLayout Song,
      @NonNull AlphaLinearLayout Star, @NonNull AlphaLinearLayout Video,
      @NonNull AlphaLinearLayout WeekHot) {
    this.rootView = rootView;
    this.ADImage = ADImage;
    this.Channel = Channel;
    this.ChannelLayout = ChannelLayout;
    this.Controller = Controller;
    this.DJImage = DJImage;
    this.Gift = Gift;
    this.Layout1 = Layout1;
    this.Layout2 = Layout2;
    this.Layout3 = Layout3;
    this.Live = Live;
    this.News = News;
    this.Program = Program;
    this.ProgramName = ProgramName;
    this.ProgramTime = ProgramTime;
    this.Rank = Rank;
    this.Song = Song;
    this.Star = Star;
    this.Video = Video;
    this.WeekHot = WeekHot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout object that bind received.
    return rootView;
  }

  @NonNull
  public static Fragment9Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Fragment9Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate layout parameters for the root;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_9, parent, false);
    if (attachToParent) {
      // addView keeps the parameters generated above; parent must be non-null whenever
      // attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Fragment9Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out with id still set to that lookup's id, skipping the
    // constructor and landing on the error path below; reaching the return means all nineteen
    // lookups succeeded.
    missingId: {
      // The order of these lookups, which follows the field order, decides which id is reported
      // when several views are absent.
      id = R.id.ADImage;
      // findChildViewById searches below rootView and returns null when no view matches; its
      // generic result is cast at this assignment, so a view carrying this id but of another type
      // throws ClassCastException instead of breaking out.
      ADImage ADImage = ViewBindings.findChildViewById(rootView, id);
      if (ADImage == null) {
        break missingId;
      }

      id = R.id.Channel;
      TextView Channel = ViewBindings.findChildViewById(rootView, id);
      if (Channel == null) {
        break missingId;
      }

      id = R.id.ChannelLayout;
      LinearLayout ChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (ChannelLayout == null) {
        break missingId;
      }

      id = R.id.Controller;
      View Controller = ViewBindings.findChildViewById(rootView, id);
      if (Controller == null) {
        break missingId;
      }

      id = R.id.DJImage;
      ImageView DJImage = ViewBindings.findChildViewById(rootView, id);
      if (DJImage == null) {
        break missingId;
      }

      id = R.id.Gift;
      AlphaLinearLayout Gift = ViewBindings.findChildViewById(rootView, id);
      if (Gift == null) {
        break missingId;
      }

      id = R.id.Layout1;
      LinearLayout Layout1 = ViewBindings.findChildViewById(rootView, id);
      if (Layout1 == null) {
        break missingId;
      }

      id = R.id.Layout2;
      LinearLayout Layout2 = ViewBindings.findChildViewById(rootView, id);
      if (Layout2 == null) {
        break missingId;
      }

      id = R.id.Layout3;
      LinearLayout Layout3 = ViewBindings.findChildViewById(rootView, id);
      if (Layout3 == null) {
        break missingId;
      }

      id = R.id.Live;
      AlphaLinearLayout Live = ViewBindings.findChildViewById(rootView, id);
      if (Live == null) {
        break missingId;
      }

      id = R.id.News;
      AlphaLinearLayout News = ViewBindings.findChildViewById(rootView, id);
      if (News == null) {
        break missingId;
      }

      id = R.id.Program;
      AlphaLinearLayout Program = ViewBindings.findChildViewById(rootView, id);
      if (Program == null) {
        break missingId;
      }

      id = R.id.ProgramName;
      TextView ProgramName = ViewBindings.findChildViewById(rootView, id);
      if (ProgramName == null) {
        break missingId;
      }

      id = R.id.ProgramTime;
      TextView ProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (ProgramTime == null) {
        break missingId;
      }

      id = R.id.Rank;
      AlphaLinearLayout Rank = ViewBindings.findChildViewById(rootView, id);
      if (Rank == null) {
        break missingId;
      }

      id = R.id.Song;
      AlphaLinearLayout Song = ViewBindings.findChildViewById(rootView, id);
      if (Song == null) {
        break missingId;
      }

      id = R.id.Star;
      AlphaLinearLayout Star = ViewBindings.findChildViewById(rootView, id);
      if (Star == null) {
        break missingId;
      }

      id = R.id.Video;
      AlphaLinearLayout Video = ViewBindings.findChildViewById(rootView, id);
      if (Video == null) {
        break missingId;
      }

      id = R.id.WeekHot;
      AlphaLinearLayout WeekHot = ViewBindings.findChildViewById(rootView, id);
      if (WeekHot == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here, after every child was already found.
      return new Fragment9Binding((RelativeLayout) rootView, ADImage, Channel, ChannelLayout,
          Controller, DJImage, Gift, Layout1, Layout2, Layout3, Live, News, Program, ProgramName,
          ProgramTime, Rank, Song, Star, Video, WeekHot);
    }
    // Example: if ADImage is found but Channel is not, the block exits with id equal to
    // R.id.Channel, and getResourceName turns it into the full package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
