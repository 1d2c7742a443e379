/*
 * Holds references to the nine named children of the star_programlist_item resource, under a
 * RelativeLayout root. inflate builds the tree and passes it to bind. bind looks up each child in
 * a fixed order and either constructs the binding or throws naming the first missing id. Fields
 * are final, so a single binding stays tied to one inflated row.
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

public final class StarProgramlistItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView djIcon;

  @NonNull
  public final ImageView djIcon2;

  @NonNull
  public final RelativeLayout djLayout;

  /**
   * Typed as plain View, so the element with id line may be of any View class and no cast can fail
   * for it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView programDj;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programTime;

  /**
   * djIcon, djIcon2 and star are ImageViews. Nothing here sets their images, so callers fill them
   * after binding.
   */
  @NonNull
  public final ImageView star;

  @NonNull
  public final LinearLayout textlayout;

  /**
   * Parameter order must match the argument list in bind. Several neighbours share a type, such as
   * the three TextViews in a row, so a swap would still compile.
   */
  private StarProgramlistItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView djIcon,
      @NonNull ImageView djIcon2, @NonNull RelativeLayout djLayout, @NonNull View line,
      @NonNull TextView programDj, @NonNull TextView programName, @NonNull TextView programTime,
      @NonNull ImageView star, @NonNull LinearLayout textlayout) {
    this.rootView = rootView;
    this.djIcon = djIcon;
    this.djIcon2 = djIcon2;
    this.djLayout = djLayout;
    this.line = line;
    this.programDj = programDj;
    this.programName = programName;
    this.programTime = programTime;
    this.star = star;
    this.textlayout = textlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarProgramlistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarProgramlistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.star_programlist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarProgramlistItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run dj_icon, dj_icon2, dj_layout, line, program_dj, program_name, program_time,
    // star, then textlayout. The first null jumps past the return with id naming that view.
    missingId: {
      id = R.id.dj_icon;
      ImageView djIcon = ViewBindings.findChildViewById(rootView, id);
      if (djIcon == null) {
        break missingId;
      }

      id = R.id.dj_icon2;
      ImageView djIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (djIcon2 == null) {
        break missingId;
      }

      id = R.id.dj_layout;
      RelativeLayout djLayout = ViewBindings.findChildViewById(rootView, id);
      if (djLayout == null) {
        break missingId;
      }

      // Example: a row with the first three views present but lacking line breaks here with id
      // equal to R.id.line, and program_dj and the later views are never searched.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.program_dj;
      TextView programDj = ViewBindings.findChildViewById(rootView, id);
      if (programDj == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.program_time;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.textlayout;
      LinearLayout textlayout = ViewBindings.findChildViewById(rootView, id);
      if (textlayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all nine lookups, so a wrong root type
      // surfaces as ClassCastException rather than as a missing-id error.
      return new StarProgramlistItemBinding((RelativeLayout) rootView, djIcon, djIcon2, djLayout,
          line, programDj, programName, programTime, star, textlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
