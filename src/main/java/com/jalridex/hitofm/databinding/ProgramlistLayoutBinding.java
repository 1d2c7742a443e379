/*
 * Gives direct, typed references to the views in the programlist_layout layout, so callers do not
 * have to search the view tree again. The views are five channel layouts, each paired with a text
 * view, seven day buttons, six line views, a mask, the day list container, a JazzyViewPager and a
 * select circle image. Either inflate overload builds the tree and hands it to bind. bind finds
 * every required child by id, in a fixed order, and only then calls the private constructor. A
 * missing child, or a root that is not a RelativeLayout, makes bind throw instead of returning a
 * partial binding.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.R;

/**
 * Instances come only from bind, because the constructor is private, so every instance already has
 * all twenty-seven child references filled in.
 */
public final class ProgramlistLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout channel1Layout;

  @NonNull
  public final TextView channel1Text;

  @NonNull
  public final RelativeLayout channel2Layout;

  @NonNull
  public final TextView channel2Text;

  @NonNull
  public final RelativeLayout channel3Layout;

  @NonNull
  public final TextView channel3Text;

  @NonNull
  public final RelativeLayout channel4Layout;

  @NonNull
  public final TextView channel4Text;

  @NonNull
  public final RelativeLayout channel5Layout;

  @NonNull
  public final TextView channel5Text;

  @NonNull
  public final Button day1;

  @NonNull
  public final Button day2;

  @NonNull
  public final Button day3;

  @NonNull
  public final Button day4;

  @NonNull
  public final Button day5;

  @NonNull
  public final Button day6;

  @NonNull
  public final Button day7;

  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final RelativeLayout mask;

  @NonNull
  public final LinearLayout programlistDaylist;

  @NonNull
  public final JazzyViewPager programlistViewpager;

  @NonNull
  public final ImageView selectCircle;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   * Many parameters share a type, so swapping two of them would still compile; keep the argument
   * order exactly matched to the field list.
   */
  private ProgramlistLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout channel1Layout, @NonNull TextView channel1Text,
      @NonNull RelativeLayout channel2Layout, @NonNull TextView channel2Text,
      @NonNull RelativeLayout channel3Layout, @NonNull TextView channel3Text,
      @NonNull RelativeLayout channel4Layout, @NonNull TextView channel4Text,
      @NonNull RelativeLayout channel5Layout, @NonNull TextView channel5Text, @NonNull Button day1,
      @NonNull Button day2, @NonNull Button day3, @NonNull Button day4, @NonNull Button day5,
      @NonNull Button day6, @NonNull Button day7, @NonNull View line, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull RelativeLayout mask, @NonNull LinearLayout programlistDaylist,
      @NonNull JazzyViewPager programlistViewpager, @NonNull ImageView selectCircle) {
    this.rootView = rootView;
    this.channel1Layout = channel1Layout;
    this.channel1Text = channel1Text;
    this.channel2Layout = channel2Layout;
    this.channel2Text = channel2Text;
    this.channel3Layout = channel3Layout;
    this.channel3Text = channel3Text;
    this.channel4Layout = channel4Layout;
    this.channel4Text = channel4Text;
    this.channel5Layout = channel5Layout;
    this.channel5Text = channel5Text;
    this.day1 = day1;
    this.day2 = day2;
    this.day3 = day3;
    this.day4 = day4;
    this.day5 = day5;
    this.day6 = day6;
    this.day7 = day7;
    this.line = line;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.mask = mask;
    this.programlistDaylist = programlistDaylist;
    this.programlistViewpager = programlistViewpager;
    this.selectCircle = selectCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramlistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramlistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets the parent create layout params
    // for the root. It also returns the root itself rather than the parent, which bind requires.
    View root = inflater.inflate(R.layout.programlist_layout, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, has the same effect as attachToRoot true while keeping
      // root pointing at the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramlistLayoutBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // Because the lookups run in a fixed order, the error names only the first absent id in that
      // order. For example, if both day3 and mask are missing, id stops at R.id.day3 and the
      // message mentions day3 alone.
      id = R.id.channel1_layout;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, so an id carried only by the root never matches.
      RelativeLayout channel1Layout = ViewBindings.findChildViewById(rootView, id);
      if (channel1Layout == null) {
        break missingId;
      }

      id = R.id.channel1_text;
      TextView channel1Text = ViewBindings.findChildViewById(rootView, id);
      if (channel1Text == null) {
        break missingId;
      }

      id = R.id.channel2_layout;
      RelativeLayout channel2Layout = ViewBindings.findChildViewById(rootView, id);
      if (channel2Layout == null) {
        break missingId;
      }

      id = R.id.channel2_text;
      TextView channel2Text = ViewBindings.findChildViewById(rootView, id);
      if (channel2Text == null) {
        break missingId;
      }

      id = R.id.channel3_layout;
      RelativeLayout channel3Layout = ViewBindings.findChildViewById(rootView, id);
      if (channel3Layout == null) {
        break missingId;
      }

      id = R.id.channel3_text;
      TextView channel3Text = ViewBindings.findChildViewById(rootView, id);
      if (channel3Text == null) {
        break missingId;
      }

      id = R.id.channel4_layout;
      RelativeLayout channel4Layout = ViewBindings.findChildViewById(rootView, id);
      if (channel4Layout == null) {
        break missingId;
      }

      id = R.id.channel4_text;
      TextView channel4Text = ViewBindings.findChildViewById(rootView, id);
      if (channel4Text == null) {
        break missingId;
      }

      id = R.id.channel5_layout;
      RelativeLayout channel5Layout = ViewBindings.findChildViewById(rootView, id);
      if (channel5Layout == null) {
        break missingId;
      }

      id = R.id.channel5_text;
      TextView channel5Text = ViewBindings.findChildViewById(rootView, id);
      if (channel5Text == null) {
        break missingId;
      }

      id = R.id.day1;
      Button day1 = ViewBindings.findChildViewById(rootView, id);
      if (day1 == null) {
        break missingId;
      }

      id = R.id.day2;
      Button day2 = ViewBindings.findChildViewById(rootView, id);
      if (day2 == null) {
        break missingId;
      }

      id = R.id.day3;
      Button day3 = ViewBindings.findChildViewById(rootView, id);
      if (day3 == null) {
        break missingId;
      }

      id = R.id.day4;
      Button day4 = ViewBindings.findChildViewById(rootView, id);
      if (day4 == null) {
        break missingId;
      }

      id = R.id.day5;
      Button day5 = ViewBindings.findChildViewById(rootView, id);
      if (day5 == null) {
        break missingId;
      }

      id = R.id.day6;
      Button day6 = ViewBindings.findChildViewById(rootView, id);
      if (day6 == null) {
        break missingId;
      }

      id = R.id.day7;
      Button day7 = ViewBindings.findChildViewById(rootView, id);
      if (day7 == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = ViewBindings.findChildViewById(rootView, id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.mask;
      RelativeLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.programlist_daylist;
      LinearLayout programlistDaylist = ViewBindings.findChildViewById(rootView, id);
      if (programlistDaylist == null) {
        break missingId;
      }

      id = R.id.programlist_viewpager;
      JazzyViewPager programlistViewpager = ViewBindings.findChildViewById(rootView, id);
      if (programlistViewpager == null) {
        break missingId;
      }

      id = R.id.selectCircle;
      ImageView selectCircle = ViewBindings.findChildViewById(rootView, id);
      if (selectCircle == null) {
        break missingId;
      }

      // This cast assumes the layout's root element is a RelativeLayout; any other root class
      // throws ClassCastException here even when every child was found.
      return new ProgramlistLayoutBinding((RelativeLayout) rootView, channel1Layout, channel1Text,
          channel2Layout, channel2Text, channel3Layout, channel3Text, channel4Layout, channel4Text,
          channel5Layout, channel5Text, day1, day2, day3, day4, day5, day6, day7, line, line1, line2,
          line3, line4, line5, mask, programlistDaylist, programlistViewpager, selectCircle);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full name, in the form package:id/day3, so the message is readable. The String may share the
    // label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
