/*
 * Binds the fragment_radio layout, a RelativeLayout root with seventeen required children, to
 * public final fields whose names are the camel-case form of the snake-case ids, such as dj_icon
 * becoming djIcon and player_U2Menu becoming playerU2Menu. inflate creates the tree and passes it
 * to bind; bind looks up each child under the root and either constructs the holder with all of
 * them or throws naming the first absent id. Most children are ImageViews, but programName and
 * programTime are Buttons, voiceLayout a LinearLayout and voiceSeekbar a SeekBar.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class FragmentRadioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView controller;

  @NonNull
  public final ImageView djIcon;

  @NonNull
  public final ImageView playerChat;

  @NonNull
  public final ImageView playerLive;

  @NonNull
  public final ImageView playerShare;

  @NonNull
  public final ImageView playerShareFirst;

  @NonNull
  public final ImageView playerStar;

  @NonNull
  public final ImageView playerU2Menu;

  @NonNull
  public final ImageView playerVote;

  @NonNull
  public final ImageView playerWave;

  /**
   * Declared as Button rather than TextView, so the layout must use a Button or a subclass for
   * this id.
   */
  @NonNull
  public final Button programName;

  @NonNull
  public final Button programTime;

  @NonNull
  public final ImageView timeCircle;

  @NonNull
  public final ImageView voiceClose;

  @NonNull
  public final LinearLayout voiceLayout;

  @NonNull
  public final ImageView voiceOpen;

  @NonNull
  public final SeekBar voiceSeekbar;

  /**
   * Reachable only through bind, which calls it after every lookup has returned a non-null view.
   */
  private FragmentRadioBinding(@NonNull RelativeLayout rootView, @NonNull ImageView controller,
      @NonNull ImageView djIcon, @NonNull ImageView playerChat, @NonNull ImageView playerLive,
      @NonNull ImageView playerShare, @NonNull ImageView playerShareFirst,
      @NonNull ImageView playerStar, @NonNull ImageView playerU2Menu, @NonNull ImageView playerVote,
      @NonNull ImageView playerWave, @NonNull Button programName, @NonNull Button programTime,
      @NonNull ImageView timeCircle, @NonNull ImageView voiceClose,
      @NonNull LinearLayout voiceLayout, @NonNull ImageView voiceOpen,
      @NonNull SeekBar voiceSeekbar) {
    this.rootView = rootView;
    this.controller = controller;
    this.djIcon = djIcon;
    this.playerChat = playerChat;
    this.playerLive = playerLive;
    this.playerShare = playerShare;
    this.playerShareFirst = playerShareFirst;
    this.playerStar = playerStar;
    this.playerU2Menu = playerU2Menu;
    this.playerVote = playerVote;
    this.playerWave = playerWave;
    this.programName = programName;
    this.programTime = programTime;
    this.timeCircle = timeCircle;
    this.voiceClose = voiceClose;
    this.voiceLayout = voiceLayout;
    this.voiceOpen = voiceOpen;
    this.voiceSeekbar = voiceSeekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout stored by bind.
    return rootView;
  }

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attachment, leaving the caller to place
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root is returned rather than the parent, which lets bind
    // receive the layout's own root view.
    View root = inflater.inflate(R.layout.fragment_radio, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A break leaves id holding the id that failed, which the code after the block turns into a
    // message; falling through to the return means no lookup failed.
    missingId: {
      // Lookups run in field order, so when several views are absent, controller is checked and
      // reported before any later one.
      id = R.id.controller;
      // A view found under this id but of a different class fails the implicit cast on this
      // assignment with ClassCastException rather than taking the break.
      ImageView controller = ViewBindings.findChildViewById(rootView, id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.dj_icon;
      ImageView djIcon = ViewBindings.findChildViewById(rootView, id);
      if (djIcon == null) {
        break missingId;
      }

      id = R.id.player_chat;
      ImageView playerChat = ViewBindings.findChildViewById(rootView, id);
      if (playerChat == null) {
        break missingId;
      }

      id = R.id.player_live;
      ImageView playerLive = ViewBindings.findChildViewById(rootView, id);
      if (playerLive == null) {
        break missingId;
      }

      id = R.id.player_share;
      ImageView playerShare = ViewBindings.findChildViewById(rootView, id);
      if (playerShare == null) {
        break missingId;
      }

      id = R.id.player_share_first;
      ImageView playerShareFirst = ViewBindings.findChildViewById(rootView, id);
      if (playerShareFirst == null) {
        break missingId;
      }

      id = R.id.player_star;
      ImageView playerStar = ViewBindings.findChildViewById(rootView, id);
      if (playerStar == null) {
        break missingId;
      }

      id = R.id.player_U2Menu;
      ImageView playerU2Menu = ViewBindings.findChildViewById(rootView, id);
      if (playerU2Menu == null) {
        break missingId;
      }

      id = R.id.player_vote;
      ImageView playerVote = ViewBindings.findChildViewById(rootView, id);
      if (playerVote == null) {
        break missingId;
      }

      id = R.id.player_wave;
      ImageView playerWave = ViewBindings.findChildViewById(rootView, id);
      if (playerWave == null) {
        break missingId;
      }

      id = R.id.program_name;
      // If the layout holds a plain TextView under program_name, this assignment throws
      // ClassCastException, since the expected type is Button.
      Button programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.program_time;
      Button programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      id = R.id.time_circle;
      ImageView timeCircle = ViewBindings.findChildViewById(rootView, id);
      if (timeCircle == null) {
        break missingId;
      }

      id = R.id.voice_close;
      ImageView voiceClose = ViewBindings.findChildViewById(rootView, id);
      if (voiceClose == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      LinearLayout voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      id = R.id.voice_open;
      ImageView voiceOpen = ViewBindings.findChildViewById(rootView, id);
      if (voiceOpen == null) {
        break missingId;
      }

      id = R.id.voice_seekbar;
      SeekBar voiceSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (voiceSeekbar == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout; another root type throws ClassCastException even
      // though all children were found.
      return new FragmentRadioBinding((RelativeLayout) rootView, controller, djIcon, playerChat,
          playerLive, playerShare, playerShareFirst, playerStar, playerU2Menu, playerVote,
          playerWave, programName, programTime, timeCircle, voiceClose, voiceLayout, voiceOpen,
          voiceSeekbar);
    }
    // Example: if every view through player_vote exists but player_wave does not, id equals
    // R.id.player_wave, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
