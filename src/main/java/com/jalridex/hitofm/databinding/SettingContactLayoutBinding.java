/*
 * Binds the setting_contact_layout tree, which has a ScrollView root. Under it sit a LinearLayout,
 * two title TextViews and eight sets of a TextView, an ImageView and a RelativeLayout whose IDs
 * share a suffix. inflate creates the tree and hands it to bind. bind looks up all 27 child IDs
 * one after another and constructs the binding only after every one is found. A single absent ID
 * stops the whole bind with a NullPointerException naming that ID, so a half-filled binding is
 * never returned.
 */
package com.jalridex.hitofm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalridex.hitofm.R;

public final class SettingContactLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView ContentE;

  @NonNull
  public final TextView ContentEast;

  @NonNull
  public final TextView ContentEmail;

  @NonNull
  public final TextView ContentFans;

  @NonNull
  public final TextView ContentM;

  @NonNull
  public final TextView ContentN;

  @NonNull
  public final TextView ContentS;

  @NonNull
  public final TextView ContentSMS;

  @NonNull
  public final ImageView EArrow;

  @NonNull
  public final RelativeLayout ELayout;

  @NonNull
  public final ImageView EastArrow;

  @NonNull
  public final RelativeLayout EastLayout;

  @NonNull
  public final ImageView EmailArrow;

  @NonNull
  public final RelativeLayout EmailLayout;

  @NonNull
  public final ImageView FansArrow;

  @NonNull
  public final RelativeLayout FansLayout;

  @NonNull
  public final ImageView MArrow;

  @NonNull
  public final RelativeLayout MLayout;

  @NonNull
  public final ImageView NArrow;

  @NonNull
  public final RelativeLayout NLayout;

  @NonNull
  public final ImageView SArrow;

  @NonNull
  public final RelativeLayout SLayout;

  @NonNull
  public final ImageView SMSArrow;

  @NonNull
  public final RelativeLayout SMSLayout;

  @NonNull
  public final TextView TitleContact;

  @NonNull
  public final TextView TitlePhoneNumber;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ScrollView scrollview;

  /**
   * Many parameters share a type, so the compiler cannot catch two swapped arguments in the call
   * from bind. The argument order there must stay in step with this parameter list and with the
   * field assignments below.
   */
  private SettingContactLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView ContentE,
      @NonNull TextView ContentEast, @NonNull TextView ContentEmail, @NonNull TextView ContentFans,
      @NonNull TextView ContentM, @NonNull TextView ContentN, @NonNull TextView ContentS,
      @NonNull TextView ContentSMS, @NonNull ImageView EArrow, @NonNull RelativeLayout ELayout,
      @NonNull ImageView EastArrow, @NonNull RelativeLayout EastLayout,
      @NonNull ImageView EmailArrow, @NonNull RelativeLayout EmailLayout,
      @NonNull ImageView FansArrow, @NonNull RelativeLayout FansLayout, @NonNull ImageView MArrow,
      @NonNull RelativeLayout MLayout, @NonNull ImageView NArrow, @NonNull RelativeLayout NLayout,
      @NonNull ImageView SArrow, @NonNull RelativeLayout SLayout, @NonNull ImageView SMSArrow,
      @NonNull RelativeLayout SMSLayout, @NonNull TextView TitleContact,
      @NonNull TextView TitlePhoneNumber, @NonNull LinearLayout content,
      @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.ContentE = ContentE;
    this.ContentEast = ContentEast;
    this.ContentEmail = ContentEmail;
    this.ContentFans = ContentFans;
    this.ContentM = ContentM;
    this.ContentN = ContentN;
    this.ContentS = ContentS;
    this.ContentSMS = ContentSMS;
    this.EArrow = EArrow;
    this.ELayout = ELayout;
    this.EastArrow = EastArrow;
    this.EastLayout = EastLayout;
    this.EmailArrow = EmailArrow;
    this.EmailLayout = EmailLayout;
    this.FansArrow = FansArrow;
    this.FansLayout = FansLayout;
    this.MArrow = MArrow;
    this.MLayout = MLayout;
    this.NArrow = NArrow;
    this.NLayout = NLayout;
    this.SArrow = SArrow;
    this.SLayout = SLayout;
    this.SMSArrow = SMSArrow;
    this.SMSLayout = SMSLayout;
    this.TitleContact = TitleContact;
    this.TitlePhoneNumber = TitlePhoneNumber;
    this.content = content;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingContactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attachToRoot stays false. Attaching
    // happens through addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_contact_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingContactLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the code after this labeled block, carrying the failing ID in
    // id. Views already found are dropped, and nothing is built.
    missingId: {
      // Lookups run in this fixed order. If, for example, Content_E and Content_East exist but
      // Content_Email does not, id is R.id.Content_Email when the break happens, and the message
      // names it.
      id = R.id.Content_E;
      TextView ContentE = ViewBindings.findChildViewById(rootView, id);
      if (ContentE == null) {
        break missingId;
      }

      id = R.id.Content_East;
      TextView ContentEast = ViewBindings.findChildViewById(rootView, id);
      if (ContentEast == null) {
        break missingId;
      }

      id = R.id.Content_Email;
      TextView ContentEmail = ViewBindings.findChildViewById(rootView, id);
      if (ContentEmail == null) {
        break missingId;
      }

      id = R.id.Content_Fans;
      TextView ContentFans = ViewBindings.findChildViewById(rootView, id);
      if (ContentFans == null) {
        break missingId;
      }

      id = R.id.Content_M;
      TextView ContentM = ViewBindings.findChildViewById(rootView, id);
      if (ContentM == null) {
        break missingId;
      }

      id = R.id.Content_N;
      TextView ContentN = ViewBindings.findChildViewById(rootView, id);
      if (ContentN == null) {
        break missingId;
      }

      id = R.id.Content_S;
      TextView ContentS = ViewBindings.findChildViewById(rootView, id);
      if (ContentS == null) {
        break missingId;
      }

      id = R.id.Content_SMS;
      TextView ContentSMS = ViewBindings.findChildViewById(rootView, id);
      if (ContentSMS == null) {
        break missingId;
      }

      id = R.id.E_Arrow;
      ImageView EArrow = ViewBindings.findChildViewById(rootView, id);
      if (EArrow == null) {
        break missingId;
      }

      id = R.id.E_layout;
      RelativeLayout ELayout = ViewBindings.findChildViewById(rootView, id);
      if (ELayout == null) {
        break missingId;
      }

      id = R.id.East_Arrow;
      ImageView EastArrow = ViewBindings.findChildViewById(rootView, id);
      if (EastArrow == null) {
        break missingId;
      }

      id = R.id.East_layout;
      RelativeLayout EastLayout = ViewBindings.findChildViewById(rootView, id);
      if (EastLayout == null) {
        break missingId;
      }

      id = R.id.Email_Arrow;
      ImageView EmailArrow = ViewBindings.findChildViewById(rootView, id);
      if (EmailArrow == null) {
        break missingId;
      }

      id = R.id.Email_layout;
      RelativeLayout EmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (EmailLayout == null) {
        break missingId;
      }

      id = R.id.Fans_Arrow;
      ImageView FansArrow = ViewBindings.findChildViewById(rootView, id);
      if (FansArrow == null) {
        break missingId;
      }

      id = R.id.Fans_layout;
      RelativeLayout FansLayout = ViewBindings.findChildViewById(rootView, id);
      if (FansLayout == null) {
        break missingId;
      }

      id = R.id.M_Arrow;
      ImageView MArrow = ViewBindings.findChildViewById(rootView, id);
      if (MArrow == null) {
        break missingId;
      }

      id = R.id.M_layout;
      RelativeLayout MLayout = ViewBindings.findChildViewById(rootView, id);
      if (MLayout == null) {
        break missingId;
      }

      id = R.id.N_Arrow;
      ImageView NArrow = ViewBindings.findChildViewById(rootView, id);
      if (NArrow == null) {
        break missingId;
      }

      id = R.id.N_layout;
      RelativeLayout NLayout = ViewBindings.findChildViewById(rootView, id);
      if (NLayout == null) {
        break missingId;
      }

      id = R.id.S_Arrow;
      ImageView SArrow = ViewBindings.findChildViewById(rootView, id);
      if (SArrow == null) {
        break missingId;
      }

      id = R.id.S_layout;
      RelativeLayout SLayout = ViewBindings.findChildViewById(rootView, id);
      if (SLayout == null) {
        break missingId;
      }

      id = R.id.SMS_Arrow;
      ImageView SMSArrow = ViewBindings.findChildViewById(rootView, id);
      if (SMSArrow == null) {
        break missingId;
      }

      id = R.id.SMS_layout;
      RelativeLayout SMSLayout = ViewBindings.findChildViewById(rootView, id);
      if (SMSLayout == null) {
        break missingId;
      }

      id = R.id.Title_contact;
      TextView TitleContact = ViewBindings.findChildViewById(rootView, id);
      if (TitleContact == null) {
        break missingId;
      }

      id = R.id.Title_PhoneNumber;
      TextView TitlePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (TitlePhoneNumber == null) {
        break missingId;
      }

      // This is the last child lookup. Once content is found, all 27 required children are
      // present.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ScrollView. Any other root class throws
      // ClassCastException here rather than the missing-view exception.
      ScrollView scrollview = (ScrollView) rootView;

      // The root is passed twice, as rootView and as scrollview, matching the two fields that hold
      // it.
      return new SettingContactLayoutBinding((ScrollView) rootView, ContentE, ContentEast,
          ContentEmail, ContentFans, ContentM, ContentN, ContentS, ContentSMS, EArrow, ELayout,
          EastArrow, EastLayout, EmailArrow, EmailLayout, FansArrow, FansLayout, MArrow, MLayout,
          NArrow, NLayout, SArrow, SLayout, SMSArrow, SMSLayout, TitleContact, TitlePhoneNumber,
          content, scrollview);
    }
    // Reached only after a break. getResourceName converts the last tried id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
