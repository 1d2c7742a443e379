/*
 * Holds direct references to the views of the setting_layout resource, so callers reach each one
 * without repeated id lookups. A binding comes either from inflate, which builds the tree from
 * R.layout.setting_layout and hands it to bind, or from bind on a tree that already exists. The
 * private constructor is reached only through bind. bind looks up thirty-six child views by id in
 * a fixed order and returns a fully populated binding, or throws naming the first id it could not
 * find. All fields are final and set once, so a binding keeps pointing at the same views for its
 * whole lifetime.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

/**
 * Implements ViewBinding so generic code can call getRoot. The class is final and has no public
 * constructor, so instances come only from the static inflate and bind factories below.
 */
public final class SettingLayoutBinding implements ViewBinding {
  /**
   * Top view of the tree and the value getRoot hands out. It is not looked up by id; bind receives
   * it and casts it, so the layout's outermost element has to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * None of the public view fields is null once construction finishes, because bind refuses to
   * build a binding when any lookup returns null.
   */
  @NonNull
  public final ImageView AboutHitFMArrow;

  @NonNull
  public final RelativeLayout AboutHitFMLayout;

  @NonNull
  public final ImageView AlarmArrow;

  @NonNull
  public final RelativeLayout AlarmLayout;

  @NonNull
  public final TextView AlarmTime;

  @NonNull
  public final RelativeLayout AutoPlayLayout;

  @NonNull
  public final ImageView ContactHitFMArrow;

  @NonNull
  public final RelativeLayout ContactHitFMLayout;

  /**
   * Field names follow the resource ids with the underscore dropped and the next part capitalized:
   * Content_AboutHitFM becomes ContentAboutHitFM, and AboutHitFM_layout becomes AboutHitFMLayout.
   * Renaming an id in the layout therefore renames the field that callers use.
   */
  @NonNull
  public final TextView ContentAboutHitFM;

  @NonNull
  public final TextView ContentAlarm;

  @NonNull
  public final TextView ContentAutoPlay;

  @NonNull
  public final TextView ContentContactHitFM;

  @NonNull
  public final TextView ContentFacebook;

  @NonNull
  public final TextView ContentImage;

  @NonNull
  public final TextView ContentNotify;

  @NonNull
  public final TextView ContentSleep;

  @NonNull
  public final TextView ContentUidx;

  @NonNull
  public final TextView ContentUsername;

  @NonNull
  public final RelativeLayout FacebookLayout;

  @NonNull
  public final ImageView ImageArrow;

  @NonNull
  public final RelativeLayout ImageLayout;

  @NonNull
  public final RelativeLayout NotifyLayout;

  @NonNull
  public final ImageView SleepArrow;

  @NonNull
  public final RelativeLayout SleepLayout;

  @NonNull
  public final TextView SleepTime;

  @NonNull
  public final TextView TitleAboutHitFM;

  @NonNull
  public final TextView TitleAccount;

  @NonNull
  public final TextView TitleAutoPlay;

  /**
   * Three ToggleButton references. Their checked state is neither read nor set here, so any
   * initial value or listener must be applied by the code holding the binding.
   */
  @NonNull
  public final ToggleButton ToggleAutoPlay;

  @NonNull
  public final ToggleButton ToggleFacebook;

  @NonNull
  public final ToggleButton ToggleNotify;

  /**
   * Uidx and Username are bound by ids without an underscore, so each field name matches its id
   * exactly.
   */
  @NonNull
  public final TextView Uidx;

  @NonNull
  public final RelativeLayout UidxLayout;

  @NonNull
  public final TextView Username;

  @NonNull
  public final ImageView UsernameArrow;

  @NonNull
  public final RelativeLayout UsernameLayout;

  /**
   * Stores each reference and does nothing else, relying on bind having null-checked every view.
   * Parameter order must match the argument order at the end of bind. Many neighbours share a
   * type, such as the ten Content TextViews, so a swapped pair would still compile and silently
   * bind the wrong view.
   */
  private SettingLayoutBinding(@NonNull ScrollView rootView, @NonNull ImageView AboutHitFMArrow,
      @NonNull RelativeLayout AboutHitFMLayout, @NonNull ImageView AlarmArrow,
      @NonNull RelativeLayout AlarmLayout, @NonNull TextView AlarmTime,
      @NonNull RelativeLayout AutoPlayLayout, @NonNull ImageView ContactHitFMArrow,
      @NonNull RelativeLayout ContactHitFMLayout, @NonNull TextView ContentAboutHitFM,
      @NonNull TextView ContentAlarm, @NonNull TextView ContentAutoPlay,
      @NonNull TextView ContentContactHitFM, @NonNull TextView ContentFacebook,
      @NonNull TextView ContentImage, @NonNull TextView ContentNotify,
      @NonNull TextView ContentSleep, @NonNull TextView ContentUidx,
      @NonNull TextView ContentUsername, @NonNull RelativeLayout FacebookLayout,
      @NonNull ImageView ImageArrow, @NonNull RelativeLayout ImageLayout,
      @NonNull RelativeLayout NotifyLayout, @NonNull ImageView SleepArrow,
      @NonNull RelativeLayout SleepLayout, @NonNull TextView SleepTime,
      @NonNull TextView TitleAboutHitFM, @NonNull TextView TitleAccount,
      @NonNull TextView TitleAutoPlay, @NonNull ToggleButton ToggleAutoPlay,
      @NonNull ToggleButton ToggleFacebook, @NonNull ToggleButton ToggleNotify,
      @NonNull TextView Uidx, @NonNull RelativeLayout UidxLayout, @NonNull TextView Username,
      @NonNull ImageView UsernameArrow, @NonNull RelativeLayout UsernameLayout) {
    this.rootView = rootView;
    this.AboutHitFMArrow = AboutHitFMArrow;
    this.AboutHitFMLayout = AboutHitFMLayout;
    this.AlarmArrow = AlarmArrow;
    this.AlarmLayout = AlarmLayout;
    this.AlarmTime = AlarmTime;
    this.AutoPlayLayout = AutoPlayLayout;
    this.ContactHitFMArrow = ContactHitFMArrow;
    this.ContactHitFMLayout = ContactHitFMLayout;
    this.ContentAboutHitFM = ContentAboutHitFM;
    this.ContentAlarm = ContentAlarm;
    this.ContentAutoPlay = ContentAutoPlay;
    this.ContentContactHitFM = ContentContactHitFM;
    this.ContentFacebook = ContentFacebook;
    this.ContentImage = ContentImage;
    this.ContentNotify = ContentNotify;
    this.ContentSleep = ContentSleep;
    this.ContentUidx = ContentUidx;
    this.ContentUsername = ContentUsername;
    this.FacebookLayout = FacebookLayout;
    this.ImageArrow = ImageArrow;
    this.ImageLayout = ImageLayout;
    this.NotifyLayout = NotifyLayout;
    this.SleepArrow = SleepArrow;
    this.SleepLayout = SleepLayout;
    this.SleepTime = SleepTime;
    this.TitleAboutHitFM = TitleAboutHitFM;
    this.TitleAccount = TitleAccount;
    this.TitleAutoPlay = TitleAutoPlay;
    this.ToggleAutoPlay = ToggleAutoPlay;
    this.ToggleFacebook = ToggleFacebook;
    this.ToggleNotify = ToggleNotify;
    this.Uidx = Uidx;
    this.UidxLayout = UidxLayout;
    this.Username = Username;
    this.UsernameArrow = UsernameArrow;
    this.UsernameLayout = UsernameLayout;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers can use scrolling methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so layout params declared on the root element
   * are not resolved against any container.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree, optionally adds it to parent, then binds it. When parent is given but
   * attachToParent is false, the root still receives layout params suited to that parent.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater would return parent
    // instead of the new root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.setting_layout, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and parent null, addView is
    // invoked on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required id is missing, the exception is thrown while the
    // new view is already attached to parent.
    return bind(root);
  }

  /**
   * Checks every required child before constructing anything, so a partial binding is never
   * returned.
   */
  @NonNull
  public static SettingLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block, so after a break it still holds the id of the lookup
    // that failed, and the error message below can name it.
    int id;
    // Each successful lookup falls through to the next one. Any null result breaks out of this
    // block, skipping the return and landing on the throw after it.
    missingId: {
      // First of thirty-six lookups; if AboutHitFM_Arrow is absent, none of the remaining ids is
      // searched.
      id = R.id.AboutHitFM_Arrow;
      ImageView AboutHitFMArrow = ViewBindings.findChildViewById(rootView, id);
      if (AboutHitFMArrow == null) {
        break missingId;
      }

      id = R.id.AboutHitFM_layout;
      RelativeLayout AboutHitFMLayout = ViewBindings.findChildViewById(rootView, id);
      if (AboutHitFMLayout == null) {
        break missingId;
      }

      id = R.id.Alarm_Arrow;
      ImageView AlarmArrow = ViewBindings.findChildViewById(rootView, id);
      if (AlarmArrow == null) {
        break missingId;
      }

      id = R.id.Alarm_layout;
      RelativeLayout AlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (AlarmLayout == null) {
        break missingId;
      }

      // Example: with the five earlier views present but Alarm_Time absent, the break leaves id
      // equal to R.id.Alarm_Time. The exception then names that resource even if later views such
      // as Sleep_Time are also missing.
      id = R.id.Alarm_Time;
      TextView AlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (AlarmTime == null) {
        break missingId;
      }

      id = R.id.AutoPlay_layout;
      RelativeLayout AutoPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (AutoPlayLayout == null) {
        break missingId;
      }

      id = R.id.ContactHitFM_Arrow;
      ImageView ContactHitFMArrow = ViewBindings.findChildViewById(rootView, id);
      if (ContactHitFMArrow == null) {
        break missingId;
      }

      id = R.id.ContactHitFM_layout;
      RelativeLayout ContactHitFMLayout = ViewBindings.findChildViewById(rootView, id);
      if (ContactHitFMLayout == null) {
        break missingId;
      }

      id = R.id.Content_AboutHitFM;
      TextView ContentAboutHitFM = ViewBindings.findChildViewById(rootView, id);
      if (ContentAboutHitFM == null) {
        break missingId;
      }

      id = R.id.Content_Alarm;
      TextView ContentAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ContentAlarm == null) {
        break missingId;
      }

      id = R.id.Content_AutoPlay;
      TextView ContentAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ContentAutoPlay == null) {
        break missingId;
      }

      id = R.id.Content_ContactHitFM;
      TextView ContentContactHitFM = ViewBindings.findChildViewById(rootView, id);
      if (ContentContactHitFM == null) {
        break missingId;
      }

      id = R.id.Content_Facebook;
      TextView ContentFacebook = ViewBindings.findChildViewById(rootView, id);
      if (ContentFacebook == null) {
        break missingId;
      }

      id = R.id.Content_Image;
      TextView ContentImage = ViewBindings.findChildViewById(rootView, id);
      if (ContentImage == null) {
        break missingId;
      }

      id = R.id.Content_Notify;
      TextView ContentNotify = ViewBindings.findChildViewById(rootView, id);
      if (ContentNotify == null) {
        break missingId;
      }

      id = R.id.Content_Sleep;
      TextView ContentSleep = ViewBindings.findChildViewById(rootView, id);
      if (ContentSleep == null) {
        break missingId;
      }

      id = R.id.Content_Uidx;
      TextView ContentUidx = ViewBindings.findChildViewById(rootView, id);
      if (ContentUidx == null) {
        break missingId;
      }

      id = R.id.Content_Username;
      TextView ContentUsername = ViewBindings.findChildViewById(rootView, id);
      if (ContentUsername == null) {
        break missingId;
      }

      id = R.id.Facebook_layout;
      RelativeLayout FacebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (FacebookLayout == null) {
        break missingId;
      }

      id = R.id.Image_Arrow;
      ImageView ImageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ImageArrow == null) {
        break missingId;
      }

      id = R.id.Image_layout;
      RelativeLayout ImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ImageLayout == null) {
        break missingId;
      }

      id = R.id.Notify_layout;
      RelativeLayout NotifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (NotifyLayout == null) {
        break missingId;
      }

      id = R.id.Sleep_Arrow;
      ImageView SleepArrow = ViewBindings.findChildViewById(rootView, id);
      if (SleepArrow == null) {
        break missingId;
      }

      id = R.id.Sleep_layout;
      RelativeLayout SleepLayout = ViewBindings.findChildViewById(rootView, id);
      if (SleepLayout == null) {
        break missingId;
      }

      id = R.id.Sleep_Time;
      TextView SleepTime = ViewBindings.findChildViewById(rootView, id);
      if (SleepTime == null) {
        break missingId;
      }

      id = R.id.Title_AboutHitFM;
      TextView TitleAboutHitFM = ViewBindings.findChildViewById(rootView, id);
      if (TitleAboutHitFM == null) {
        break missingId;
      }

      id = R.id.Title_Account;
      TextView TitleAccount = ViewBindings.findChildViewById(rootView, id);
      if (TitleAccount == null) {
        break missingId;
      }

      id = R.id.Title_AutoPlay;
      TextView TitleAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (TitleAutoPlay == null) {
        break missingId;
      }

      // findChildViewById infers its return type from the assignment. A view with this id that is
      // not a ToggleButton therefore fails here with ClassCastException instead of reaching the
      // missing-id message.
      id = R.id.Toggle_AutoPlay;
      ToggleButton ToggleAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ToggleAutoPlay == null) {
        break missingId;
      }

      id = R.id.Toggle_Facebook;
      ToggleButton ToggleFacebook = ViewBindings.findChildViewById(rootView, id);
      if (ToggleFacebook == null) {
        break missingId;
      }

      id = R.id.Toggle_Notify;
      ToggleButton ToggleNotify = ViewBindings.findChildViewById(rootView, id);
      if (ToggleNotify == null) {
        break missingId;
      }

      id = R.id.Uidx;
      TextView Uidx = ViewBindings.findChildViewById(rootView, id);
      if (Uidx == null) {
        break missingId;
      }

      id = R.id.Uidx_layout;
      RelativeLayout UidxLayout = ViewBindings.findChildViewById(rootView, id);
      if (UidxLayout == null) {
        break missingId;
      }

      id = R.id.Username;
      TextView Username = ViewBindings.findChildViewById(rootView, id);
      if (Username == null) {
        break missingId;
      }

      id = R.id.Username_Arrow;
      ImageView UsernameArrow = ViewBindings.findChildViewById(rootView, id);
      if (UsernameArrow == null) {
        break missingId;
      }

      // Last lookup; getting past it means all thirty-six ids were found under the root.
      id = R.id.Username_layout;
      RelativeLayout UsernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (UsernameLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after every lookup succeeded. A root of another
      // class therefore fails with ClassCastException rather than with the missing-id message.
      return new SettingLayoutBinding((ScrollView) rootView, AboutHitFMArrow, AboutHitFMLayout,
          AlarmArrow, AlarmLayout, AlarmTime, AutoPlayLayout, ContactHitFMArrow, ContactHitFMLayout,
          ContentAboutHitFM, ContentAlarm, ContentAutoPlay, ContentContactHitFM, ContentFacebook,
          ContentImage, ContentNotify, ContentSleep, ContentUidx, ContentUsername, FacebookLayout,
          ImageArrow, ImageLayout, NotifyLayout, SleepArrow, SleepLayout, SleepTime,
          TitleAboutHitFM, TitleAccount, TitleAutoPlay, ToggleAutoPlay, ToggleFacebook,
          ToggleNotify, Uidx, UidxLayout, Username, UsernameArrow, UsernameLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable. It throws Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract of bind: a caller either gets every view or an
    // exception naming the first missing one, never a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
