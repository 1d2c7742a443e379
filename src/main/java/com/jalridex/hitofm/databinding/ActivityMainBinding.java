/*
 * Wraps the view tree of R.layout.activity_main and exposes 48 of its descendant views as final
 * public fields, plus the root as a RelativeLayout. Callers either inflate the layout through one
 * of the two inflate overloads, which both end in bind, or pass an already inflated root straight
 * to bind. bind looks up every id in a fixed order and builds the object only when all lookups
 * succeed, so a constructed binding never holds a null field. On the first id it cannot find, it
 * throws instead and names that id in the message.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.R;

/**
 * Holds references only: all lookups happen once in bind. Because the fields are final, reading
 * one later does no search and always returns the view found at bind time, even if the tree
 * changes afterwards.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, kept under its RelativeLayout type. Unlike the child
   * fields it is private and is reached through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names follow the ids they are read from: underscores are removed, the letter after each
   * underscore is raised, and existing capitals stay. So R.id.EventsListContent keeps its leading
   * capital here, and R.id.background_filter becomes backgroundFilter.
   */
  @NonNull
  public final RelativeLayout EventsListContent;

  @NonNull
  public final RelativeLayout GiftContent;

  @NonNull
  public final RelativeLayout MusicMainContent;

  @NonNull
  public final RelativeLayout ProgramListContent;

  @NonNull
  public final RelativeLayout RadioContent;

  @NonNull
  public final RelativeLayout SettingContent;

  @NonNull
  public final RelativeLayout SongSearchContent;

  @NonNull
  public final RelativeLayout StarContent;

  @NonNull
  public final RelativeLayout TopBarLayout;

  /**
   * TopBarTitle is a Button while its neighbour TopBarLayout is a RelativeLayout. The view found
   * under each id must be an instance of the field's declared type, or bind fails before reaching
   * its null check.
   */
  @NonNull
  public final Button TopBarTitle;

  @NonNull
  public final RelativeLayout U2Content;

  @NonNull
  public final RelativeLayout VideoContent;

  @NonNull
  public final RelativeLayout WeekHotContent;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView backgroundFilter;

  /**
   * Read from R.id.background_Scroll. The capital S after the underscore is already raised, so the
   * field becomes backgroundScroll.
   */
  @NonNull
  public final ScrollView backgroundScroll;

  @NonNull
  public final RelativeLayout backgroundTemp;

  /**
   * Declared as the androidx ViewPager, so the view under R.id.menu_ring must be that class or a
   * subclass of it.
   */
  @NonNull
  public final ViewPager menuRing;

  @NonNull
  public final ImageView menuRingShadow;

  @NonNull
  public final RelativeLayout nineContent;

  @NonNull
  public final RelativeLayout segctrl2Layout;

  @NonNull
  public final Button segctrl2Left;

  @NonNull
  public final ImageView segctrl2LeftBack;

  @NonNull
  public final Button segctrl2Right;

  @NonNull
  public final ImageView segctrl2RightBack;

  @NonNull
  public final Button segctrl3Center;

  @NonNull
  public final ImageView segctrl3CenterBack;

  @NonNull
  public final RelativeLayout segctrl3Layout;

  @NonNull
  public final Button segctrl3Left;

  @NonNull
  public final ImageView segctrl3LeftBack;

  @NonNull
  public final Button segctrl3Right;

  @NonNull
  public final ImageView segctrl3RightBack;

  /**
   * Typed as plain View, so code using it gets only View methods unless it casts. Any view class
   * under R.id.song_search_bg satisfies bind.
   */
  @NonNull
  public final View songSearchBg;

  @NonNull
  public final TextView songSearchBtn;

  @NonNull
  public final TextView songSearchText;

  /**
   * From R.id.topbar_back_DJname. Only the letter after each underscore is raised, so the existing
   * capitals in DJname pass through unchanged.
   */
  @NonNull
  public final TextView topbarBackDJname;

  @NonNull
  public final ImageView topbarBackImage;

  @NonNull
  public final ProgressBar topbarBackProgress;

  @NonNull
  public final Button topbarBackText;

  /**
   * From R.id.topbar_left9_Button. The digit stays attached to left, and the B is already a
   * capital in the id, which gives topbarLeft9Button.
   */
  @NonNull
  public final ImageView topbarLeft9Button;

  @NonNull
  public final ImageView topbarLeftButton;

  @NonNull
  public final ImageView topbarLogo;

  @NonNull
  public final ImageView topbarRightButton;

  @NonNull
  public final Button topbarRightChannel;

  @NonNull
  public final TextView topbarRightText;

  @NonNull
  public final ImageView topbarRightTriDown;

  @NonNull
  public final TextView topbarShare;

  @NonNull
  public final ImageView topbarTriDown;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * a null check. Parameters match the field order one for one, and bind passes them by position.
   * Many share a type, so swapping two RelativeLayout arguments would still compile but would
   * assign each field the wrong view.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EventsListContent, @NonNull RelativeLayout GiftContent,
      @NonNull RelativeLayout MusicMainContent, @NonNull RelativeLayout ProgramListContent,
      @NonNull RelativeLayout RadioContent, @NonNull RelativeLayout SettingContent,
      @NonNull RelativeLayout SongSearchContent, @NonNull RelativeLayout StarContent,
      @NonNull RelativeLayout TopBarLayout, @NonNull Button TopBarTitle,
      @NonNull RelativeLayout U2Content, @NonNull RelativeLayout VideoContent,
      @NonNull RelativeLayout WeekHotContent, @NonNull RelativeLayout background,
      @NonNull ImageView backgroundFilter, @NonNull ScrollView backgroundScroll,
      @NonNull RelativeLayout backgroundTemp, @NonNull ViewPager menuRing,
      @NonNull ImageView menuRingShadow, @NonNull RelativeLayout nineContent,
      @NonNull RelativeLayout segctrl2Layout, @NonNull Button segctrl2Left,
      @NonNull ImageView segctrl2LeftBack, @NonNull Button segctrl2Right,
      @NonNull ImageView segctrl2RightBack, @NonNull Button segctrl3Center,
      @NonNull ImageView segctrl3CenterBack, @NonNull RelativeLayout segctrl3Layout,
      @NonNull Button segctrl3Left, @NonNull ImageView segctrl3LeftBack,
      @NonNull Button segctrl3Right, @NonNull ImageView segctrl3RightBack,
      @NonNull View songSearchBg, @NonNull TextView songSearchBtn, @NonNull TextView songSearchText,
      @NonNull TextView topbarBackDJname, @NonNull ImageView topbarBackImage,
      @NonNull ProgressBar topbarBackProgress, @NonNull Button topbarBackText,
      @NonNull ImageView topbarLeft9Button, @NonNull ImageView topbarLeftButton,
      @NonNull ImageView topbarLogo, @NonNull ImageView topbarRightButton,
      @NonNull Button topbarRightChannel, @NonNull TextView topbarRightText,
      @NonNull ImageView topbarRightTriDown, @NonNull TextView topbarShare,
      @NonNull ImageView topbarTriDown) {
    this.rootView = rootView;
    this.EventsListContent = EventsListContent;
    this.GiftContent = GiftContent;
    this.MusicMainContent = MusicMainContent;
    this.ProgramListContent = ProgramListContent;
    this.RadioContent = RadioContent;
    this.SettingContent = SettingContent;
    this.SongSearchContent = SongSearchContent;
    this.StarContent = StarContent;
    this.TopBarLayout = TopBarLayout;
    this.TopBarTitle = TopBarTitle;
    this.U2Content = U2Content;
    this.VideoContent = VideoContent;
    this.WeekHotContent = WeekHotContent;
    this.background = background;
    this.backgroundFilter = backgroundFilter;
    this.backgroundScroll = backgroundScroll;
    this.backgroundTemp = backgroundTemp;
    this.menuRing = menuRing;
    this.menuRingShadow = menuRingShadow;
    this.nineContent = nineContent;
    this.segctrl2Layout = segctrl2Layout;
    this.segctrl2Left = segctrl2Left;
    this.segctrl2LeftBack = segctrl2LeftBack;
    this.segctrl2Right = segctrl2Right;
    this.segctrl2RightBack = segctrl2RightBack;
    this.segctrl3Center = segctrl3Center;
    this.segctrl3CenterBack = segctrl3CenterBack;
    this.segctrl3Layout = segctrl3Layout;
    this.segctrl3Left = segctrl3Left;
    this.segctrl3LeftBack = segctrl3LeftBack;
    this.segctrl3Right = segctrl3Right;
    this.segctrl3RightBack = segctrl3RightBack;
    this.songSearchBg = songSearchBg;
    this.songSearchBtn = songSearchBtn;
    this.songSearchText = songSearchText;
    this.topbarBackDJname = topbarBackDJname;
    this.topbarBackImage = topbarBackImage;
    this.topbarBackProgress = topbarBackProgress;
    this.topbarBackText = topbarBackText;
    this.topbarLeft9Button = topbarLeft9Button;
    this.topbarLeftButton = topbarLeftButton;
    this.topbarLogo = topbarLogo;
    this.topbarRightButton = topbarRightButton;
    this.topbarRightChannel = topbarRightChannel;
    this.topbarRightText = topbarRightText;
    this.topbarRightTriDown = topbarRightTriDown;
    this.topbarShare = topbarShare;
    this.topbarTriDown = topbarTriDown;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout return type, so callers can use layout
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and is left
   * unattached. The caller must attach getRoot itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, when given, reaches the inflater so the root receives LayoutParams suited to that
   * parent. Attaching happens separately below.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false because LayoutInflater would otherwise return the parent
    // instead of the inflated root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null; with null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same checks as a direct bind call. If an id is missing, the exception comes after
    // the root has already been added to the parent above.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, as long as it is a RelativeLayout and every id below can be
   * found beneath it.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below. The only normal
    // exit is the return, so code after the block runs only after a break. The label shares the
    // name missingId with the later String local, which Java allows because labels have their own
    // namespace.
    missingId: {
      // Lookups run in field order and the first null ends the scan. So when several ids are
      // missing, only the earliest is reported: if both GiftContent and StarContent are absent,
      // the message names GiftContent.
      id = R.id.EventsListContent;
      // findChildViewById is generic, so its result is cast to RelativeLayout on assignment. A
      // view of another class under this id raises ClassCastException here instead of reaching the
      // null check.
      RelativeLayout EventsListContent = ViewBindings.findChildViewById(rootView, id);
      if (EventsListContent == null) {
        break missingId;
      }

      id = R.id.GiftContent;
      RelativeLayout GiftContent = ViewBindings.findChildViewById(rootView, id);
      if (GiftContent == null) {
        break missingId;
      }

      id = R.id.MusicMainContent;
      RelativeLayout MusicMainContent = ViewBindings.findChildViewById(rootView, id);
      if (MusicMainContent == null) {
        break missingId;
      }

      id = R.id.ProgramListContent;
      RelativeLayout ProgramListContent = ViewBindings.findChildViewById(rootView, id);
      if (ProgramListContent == null) {
        break missingId;
      }

      id = R.id.RadioContent;
      RelativeLayout RadioContent = ViewBindings.findChildViewById(rootView, id);
      if (RadioContent == null) {
        break missingId;
      }

      id = R.id.SettingContent;
      RelativeLayout SettingContent = ViewBindings.findChildViewById(rootView, id);
      if (SettingContent == null) {
        break missingId;
      }

      id = R.id.SongSearchContent;
      RelativeLayout SongSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (SongSearchContent == null) {
        break missingId;
      }

      id = R.id.StarContent;
      RelativeLayout StarContent = ViewBindings.findChildViewById(rootView, id);
      if (StarContent == null) {
        break missingId;
      }

      id = R.id.TopBarLayout;
      RelativeLayout TopBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (TopBarLayout == null) {
        break missingId;
      }

      id = R.id.TopBarTitle;
      Button TopBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (TopBarTitle == null) {
        break missingId;
      }

      id = R.id.U2Content;
      RelativeLayout U2Content = ViewBindings.findChildViewById(rootView, id);
      if (U2Content == null) {
        break missingId;
      }

      id = R.id.VideoContent;
      RelativeLayout VideoContent = ViewBindings.findChildViewById(rootView, id);
      if (VideoContent == null) {
        break missingId;
      }

      id = R.id.WeekHotContent;
      RelativeLayout WeekHotContent = ViewBindings.findChildViewById(rootView, id);
      if (WeekHotContent == null) {
        break missingId;
      }

      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.background_filter;
      ImageView backgroundFilter = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFilter == null) {
        break missingId;
      }

      id = R.id.background_Scroll;
      ScrollView backgroundScroll = ViewBindings.findChildViewById(rootView, id);
      if (backgroundScroll == null) {
        break missingId;
      }

      id = R.id.backgroundTemp;
      RelativeLayout backgroundTemp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTemp == null) {
        break missingId;
      }

      id = R.id.menu_ring;
      ViewPager menuRing = ViewBindings.findChildViewById(rootView, id);
      if (menuRing == null) {
        break missingId;
      }

      id = R.id.menu_ring_shadow;
      ImageView menuRingShadow = ViewBindings.findChildViewById(rootView, id);
      if (menuRingShadow == null) {
        break missingId;
      }

      id = R.id.nineContent;
      RelativeLayout nineContent = ViewBindings.findChildViewById(rootView, id);
      if (nineContent == null) {
        break missingId;
      }

      id = R.id.segctrl2_layout;
      RelativeLayout segctrl2Layout = ViewBindings.findChildViewById(rootView, id);
      if (segctrl2Layout == null) {
        break missingId;
      }

      id = R.id.segctrl2_left;
      Button segctrl2Left = ViewBindings.findChildViewById(rootView, id);
      if (segctrl2Left == null) {
        break missingId;
      }

      id = R.id.segctrl2_left_back;
      ImageView segctrl2LeftBack = ViewBindings.findChildViewById(rootView, id);
      if (segctrl2LeftBack == null) {
        break missingId;
      }

      id = R.id.segctrl2_right;
      Button segctrl2Right = ViewBindings.findChildViewById(rootView, id);
      if (segctrl2Right == null) {
        break missingId;
      }

      id = R.id.segctrl2_right_back;
      ImageView segctrl2RightBack = ViewBindings.findChildViewById(rootView, id);
      if (segctrl2RightBack == null) {
        break missingId;
      }

      id = R.id.segctrl3_center;
      Button segctrl3Center = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3Center == null) {
        break missingId;
      }

      id = R.id.segctrl3_center_back;
      ImageView segctrl3CenterBack = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3CenterBack == null) {
        break missingId;
      }

      id = R.id.segctrl3_layout;
      RelativeLayout segctrl3Layout = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3Layout == null) {
        break missingId;
      }

      id = R.id.segctrl3_left;
      Button segctrl3Left = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3Left == null) {
        break missingId;
      }

      id = R.id.segctrl3_left_back;
      ImageView segctrl3LeftBack = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3LeftBack == null) {
        break missingId;
      }

      id = R.id.segctrl3_right;
      Button segctrl3Right = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3Right == null) {
        break missingId;
      }

      id = R.id.segctrl3_right_back;
      ImageView segctrl3RightBack = ViewBindings.findChildViewById(rootView, id);
      if (segctrl3RightBack == null) {
        break missingId;
      }

      id = R.id.song_search_bg;
      View songSearchBg = ViewBindings.findChildViewById(rootView, id);
      if (songSearchBg == null) {
        break missingId;
      }

      id = R.id.song_search_btn;
      TextView songSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (songSearchBtn == null) {
        break missingId;
      }

      id = R.id.song_search_text;
      TextView songSearchText = ViewBindings.findChildViewById(rootView, id);
      if (songSearchText == null) {
        break missingId;
      }

      id = R.id.topbar_back_DJname;
      TextView topbarBackDJname = ViewBindings.findChildViewById(rootView, id);
      if (topbarBackDJname == null) {
        break missingId;
      }

      id = R.id.topbar_back_image;
      ImageView topbarBackImage = ViewBindings.findChildViewById(rootView, id);
      if (topbarBackImage == null) {
        break missingId;
      }

      id = R.id.topbar_back_progress;
      ProgressBar topbarBackProgress = ViewBindings.findChildViewById(rootView, id);
      if (topbarBackProgress == null) {
        break missingId;
      }

      id = R.id.topbar_back_text;
      Button topbarBackText = ViewBindings.findChildViewById(rootView, id);
      if (topbarBackText == null) {
        break missingId;
      }

      id = R.id.topbar_left9_Button;
      ImageView topbarLeft9Button = ViewBindings.findChildViewById(rootView, id);
      if (topbarLeft9Button == null) {
        break missingId;
      }

      id = R.id.topbar_left_Button;
      ImageView topbarLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (topbarLeftButton == null) {
        break missingId;
      }

      id = R.id.topbar_logo;
      ImageView topbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (topbarLogo == null) {
        break missingId;
      }

      id = R.id.topbar_right_Button;
      ImageView topbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (topbarRightButton == null) {
        break missingId;
      }

      id = R.id.topbar_right_Channel;
      Button topbarRightChannel = ViewBindings.findChildViewById(rootView, id);
      if (topbarRightChannel == null) {
        break missingId;
      }

      id = R.id.topbar_right_text;
      TextView topbarRightText = ViewBindings.findChildViewById(rootView, id);
      if (topbarRightText == null) {
        break missingId;
      }

      id = R.id.topbar_right_tri_down;
      ImageView topbarRightTriDown = ViewBindings.findChildViewById(rootView, id);
      if (topbarRightTriDown == null) {
        break missingId;
      }

      id = R.id.topbar_share;
      TextView topbarShare = ViewBindings.findChildViewById(rootView, id);
      if (topbarShare == null) {
        break missingId;
      }

      // Last of the 48 lookups. Passing it means every local handed to the constructor below is
      // non-null.
      id = R.id.topbar_tri_down;
      ImageView topbarTriDown = ViewBindings.findChildViewById(rootView, id);
      if (topbarTriDown == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found. A root of any other
      // class throws ClassCastException here, not the missing-view exception.
      return new ActivityMainBinding((RelativeLayout) rootView, EventsListContent,
          GiftContent, MusicMainContent, ProgramListContent, RadioContent, SettingContent,
          SongSearchContent, StarContent, TopBarLayout, TopBarTitle, U2Content, VideoContent,
          WeekHotContent, background, backgroundFilter, backgroundScroll, backgroundTemp, menuRing,
          menuRingShadow, nineContent, segctrl2Layout, segctrl2Left, segctrl2LeftBack,
          segctrl2Right, segctrl2RightBack, segctrl3Center, segctrl3CenterBack, segctrl3Layout,
          segctrl3Left, segctrl3LeftBack, segctrl3Right, segctrl3RightBack, songSearchBg,
          songSearchBtn, songSearchText, topbarBackDJname, topbarBackImage, topbarBackProgress,
          topbarBackText, topbarLeft9Button, topbarLeftButton, topbarLogo, topbarRightButton,
          topbarRightChannel, topbarRightText, topbarRightTriDown, topbarShare, topbarTriDown);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // returns the full package:type/entry name, so for a missing background_filter the message
    // ends with id/background_filter.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
