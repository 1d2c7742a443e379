/*
 * Binds the musicmain_layout view tree to typed fields under a RelativeLayout root. The fields are
 * four channel containers each paired with a text view, four plain views, a mask container, an
 * ADImage and a JazzyViewPager. inflate creates the tree and hands its root to bind. bind looks up
 * all fifteen children in a fixed order and builds the instance only if every one is found;
 * otherwise it throws. The fields are final, so a view tree that was rebuilt needs a fresh bind.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;

public final class MusicmainLayoutBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot. bind requires the view it receives to be a
   * RelativeLayout and fails with a ClassCastException otherwise.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ADImage ADimage;

  /**
   * Each channel has a layout and text pair, numbered 1 to 4. bind fetches each layout before its
   * text, so if channel2_layout and channel2_text are both missing, the error names
   * channel2_layout.
   */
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

  /**
   * line1 to line4 are typed as plain View, so a view of any class carrying these IDs is accepted.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  /**
   * The ID mask belongs to a child RelativeLayout. It is a different view from the root, even
   * though both share that type.
   */
  @NonNull
  public final RelativeLayout mask;

  @NonNull
  public final JazzyViewPager musicmainViewpager;

  private MusicmainLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ADImage ADimage,
      @NonNull RelativeLayout channel1Layout, @NonNull TextView channel1Text,
      @NonNull RelativeLayout channel2Layout, @NonNull TextView channel2Text,
      @NonNull RelativeLayout channel3Layout, @NonNull TextView channel3Text,
      @NonNull RelativeLayout channel4Layout, @NonNull TextView channel4Text, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull View line4, @NonNull RelativeLayout mask,
      @NonNull JazzyViewPager musicmainViewpager) {
    this.rootView = rootView;
    this.ADimage = ADimage;
    this.channel1Layout = channel1Layout;
    this.channel1Text = channel1Text;
    this.channel2Layout = channel2Layout;
    this.channel2Text = channel2Text;
    this.channel3Layout = channel3Layout;
    this.channel3Text = channel3Text;
    this.channel4Layout = channel4Layout;
    this.channel4Text = channel4Text;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.mask = mask;
    this.musicmainViewpager = musicmainViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicmainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left detached and gets default layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicmainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is passed as false, the call returns the layout's root and not the
    // parent, which is the view bind expects. Attaching happens on the next lines and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.musicmain_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicmainLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block, and id still holds the ID that was just tried. The
    // code after the block turns that ID into the error message.
    missingId: {
      id = R.id.ADimage;
      ADImage ADimage = ViewBindings.findChildViewById(rootView, id);
      if (ADimage == null) {
        break missingId;
      }

      id = R.id.channel1_layout;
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

      id = R.id.mask;
      RelativeLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.musicmain_viewpager;
      // As with every lookup here, the generic result is cast to the declared type. A view with
      // this ID that is not a JazzyViewPager raises a ClassCastException rather than the
      // missing-view error.
      JazzyViewPager musicmainViewpager = ViewBindings.findChildViewById(rootView, id);
      if (musicmainViewpager == null) {
        break missingId;
      }

      // This line is reached only when all fifteen lookups have returned non-null views. The
      // arguments follow the constructor's parameter order, so adding a field means updating both
      // places.
      return new MusicmainLayoutBinding((RelativeLayout) rootView, ADimage, channel1Layout,
          channel1Text, channel2Layout, channel2Text, channel3Layout, channel3Text, channel4Layout,
          channel4Text, line1, line2, line3, line4, mask, musicmainViewpager);
    }
    // For example, if only line3 is absent, id still holds R.id.line3. The exception then ends
    // with its full name in the form package:id/line3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
