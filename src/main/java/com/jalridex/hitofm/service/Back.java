/*
 * Reshapes the shared top bar, whose views are static fields on MainActivity, for whichever screen
 * is showing. The left helpers choose no button, the 9 button, or a back arrow with a caption, and
 * hide or show the small DJ picture with its name and progress. The centre helpers set the logo
 * and title and, keyed on MainActivity.selectedPosition, a two- or three-part segmented control.
 * The right helpers show a channel label or a share, setting or locate button, and each helper
 * sets the visibility of the sibling views in its own area. setTitle hides both segmented
 * controls, so checkSegCtrl must run after it for tabs that use them.
 */
package com.jalridex.hitofm.service;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.TypedValue;
import android.view.View;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jalridex.ImageService.ImageService;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.fragment.ChannelFragment;
import com.jalridex.hitofm.fragment.GiftFragment;
import com.jalridex.hitofm.fragment.MusicMainFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.sdk.Tool.RecordTool;

import java.util.List;

public class Back {

    //region U1 + U2 設定

    public static void leftToNull() {
        MainActivity.topbar_left9_Button.setVisibility(View.GONE);
        MainActivity.topbar_left_Button.setVisibility(View.GONE);
        hideSmallDJInfo();
        // The back button's click handler is dropped, so the hidden button no longer routes to
        // MainActivity.onBack as set by leftToBack.
        MainActivity.topbar_left_Button.setOnClickListener(null);
        MainActivity.topbar_back_text.setVisibility(View.GONE);
        MainActivity.topbar_back_text.setText("");
    }

    /**
     * Same as leftToNull, except that the 9 button stays visible.
     */
    public static void leftTo9() {
        MainActivity.topbar_left9_Button.setVisibility(View.VISIBLE);
        MainActivity.topbar_left_Button.setVisibility(View.GONE);
        hideSmallDJInfo();
        MainActivity.topbar_left_Button.setOnClickListener(null);
        MainActivity.topbar_back_text.setVisibility(View.GONE);
        MainActivity.topbar_back_text.setText("");
    }

    /**
     * Shows the back arrow with str as its caption and sends taps to MainActivity.onBack; the
     * small DJ info is hidden, and showSmallDJInfo must run afterwards to bring it back.
     */
    public static void leftToBack(String str) {
        MainActivity.topbar_left9_Button.setVisibility(View.GONE);
        MainActivity.topbar_left_Button.setImageResource(R.drawable.nav_back);
        MainActivity.topbar_left_Button.setVisibility(View.VISIBLE);

        MainActivity.topbar_left_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.onBack();
            }
        });

        hideSmallDJInfo();
        MainActivity.topbar_back_text.setVisibility(View.VISIBLE);
        MainActivity.topbar_back_text.setText(str);
    }

    /**
     * Called by all three left helpers; showSmallDJInfo is its public counterpart.
     */
    private static void hideSmallDJInfo() {
        MainActivity.topbar_back_image.setVisibility(View.GONE);
        MainActivity.topbar_back_DJname.setVisibility(View.GONE);
        MainActivity.topbar_back_progress.setVisibility(View.GONE);
    }

    /**
     * Expects RadioStack to hold at least one entry with a RadioFragment first, since isLive is
     * read from it unchecked: a live stream shows the default round logo, otherwise the current DJ
     * picture is shown.
     */
    public static void showSmallDJInfo() {
        MainActivity.topbar_back_image.setVisibility(View.VISIBLE);
        MainActivity.topbar_back_DJname.setVisibility(View.VISIBLE);
        MainActivity.topbar_back_progress.setVisibility(View.VISIBLE);
        if (((RadioFragment) MainActivity.RadioStack.getFirst()).isLive) {
            setSmallDefaultIcon();
        } else {
            setSmallDJIcon();
        }
    }

    public static void setSmallDefaultIcon() {
        MainActivity.topbar_back_image.setImageResource(R.drawable.default_hitfm_round);
    }

    /**
     * Copies the DJ picture from RadioFragment.dj_icon into the top bar as a round image; it does
     * nothing until that view has a drawable, and the cast requires the drawable to be a
     * BitmapDrawable.
     */
    public static void setSmallDJIcon() {
        if (RadioFragment.dj_icon != null && RadioFragment.dj_icon.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) RadioFragment.dj_icon.getDrawable()).getBitmap();
            // Both size arguments scale from the bitmap width: a picture 260 pixels wide passes
            // getPX(260) and getPX(10), and below 26 pixels the width / 26 term is 0 by integer
            // division.
            Bitmap djImage = ImageService.getRoundedShapeWithCircle(bitmap, MainActivity.getPX(bitmap.getWidth()), 0x88FFFFFF, MainActivity.getPX(bitmap.getWidth() / 26));
            MainActivity.topbar_back_image.setImageBitmap(djImage);
        }
    }

    /**
     * Sets the centre of the bar: isLogo shows the logo, str becomes the title (an empty str hides
     * it), isTriDown shows topbar_tri_down, and isGONE also hides U2Content. Both segmented
     * controls are always hidden here.
     */
    public static void setTitle(boolean isLogo, String str, boolean isTriDown, boolean isGONE) {

        if (isGONE) {
            // The animation is cleared before hiding, so no animation keeps running on the hidden
            // view.
            MainActivity.U2Content.clearAnimation();
            MainActivity.U2Content.setVisibility(View.GONE);
        }

        // Tab positions from 6 upward are counted from 0 here, so selectedPosition 10 gives 4, the
        // value tested below; checkSegCtrl uses the same offset.
        int sub_selectedPosition = MainActivity.selectedPosition - 6;

        MainActivity.topbar_logo.setVisibility(isLogo ? View.VISIBLE : View.GONE);
        MainActivity.topbar_title.setVisibility(View.VISIBLE);

        // The smaller size 24 applies only at sub position 4 with exactly one RadioStack entry and
        // the settings page closed; otherwise it is 34. For example, selectedPosition 10 with two
        // RadioStack entries gives 34.
        int size = sub_selectedPosition == 4 && MainActivity.RadioStack.size() == 1 && !MainActivity.isSetting ? 24 : 34;
        MainActivity.topbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(size));

        MainActivity.topbar_title.setText(str);
        MainActivity.topbar_title.setVisibility("".equals(str) ? View.GONE : View.VISIBLE);
        MainActivity.topbar_tri_down.setVisibility(isTriDown ? View.VISIBLE : View.GONE);
        MainActivity.segctrl2_layout.setVisibility(View.GONE);
        MainActivity.segctrl3_layout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the centre for the current tab. It first hides the title, logo, topbar_tri_down,
     * U2Content and both segmented controls with all their highlights, then shows one variant for
     * the tab. The highlighted segment comes from the selectPosition of the first fragment in that
     * tab's stack, so the stack must not be empty.
     */
    public static void checkSegCtrl(Context context) {
        MainActivity.U2Content.setVisibility(View.GONE);
        MainActivity.topbar_logo.setVisibility(View.GONE);
        MainActivity.topbar_title.setVisibility(View.GONE);
        MainActivity.topbar_tri_down.setVisibility(View.GONE);
        MainActivity.segctrl2_layout.setVisibility(View.GONE);
        MainActivity.segctrl2_left_back.setVisibility(View.GONE);
        MainActivity.segctrl2_right_back.setVisibility(View.GONE);
        MainActivity.segctrl3_layout.setVisibility(View.GONE);
        MainActivity.segctrl3_left_back.setVisibility(View.GONE);
        MainActivity.segctrl3_center_back.setVisibility(View.GONE);
        MainActivity.segctrl3_right_back.setVisibility(View.GONE);

        int sub_selectedPosition = MainActivity.selectedPosition - 6;

        // Sub position 0 (selectedPosition 6) shows three segments, and 7 (13) and 8 (14) show
        // two; any other tab only shows the title again, keeping the text setTitle gave it.
        switch (sub_selectedPosition) {
            case 0: // 禮物
                MainActivity.segctrl3_layout.setVisibility(View.VISIBLE);
                setSegCtrl3(((GiftFragment) MainActivity.GiftStack.getFirst()).selectPosition);
                break;
            case 7: // 收藏
                MainActivity.segctrl2_layout.setVisibility(View.VISIBLE);
                setSegCtrl2(((StarFragment) MainActivity.StarStack.getFirst()).selectPosition);
                MainActivity.segctrl2_left.setText("節目收藏");
                MainActivity.segctrl2_right.setText("活動收藏");
                break;
            case 8: // 熱門
                // This tab's segments depend on the saved "has_vote" flag. With the flag set, the
                // right segment takes its label from "vote_bar_title"; without it, a plain title
                // of size 34 is shown instead.
                if (RecordTool.getRecord(context).getBoolean("has_vote", false)) {
                    MainActivity.segctrl2_layout.setVisibility(View.VISIBLE);
                    setSegCtrl2(((MusicMainFragment) MainActivity.MusicMainStack.getFirst()).selectPosition);
                    MainActivity.segctrl2_left.setText("熱門排行");
                    MainActivity.segctrl2_right.setText(RecordTool.getRecord(context).getString("vote_bar_title", "百首單曲加碼"));
                } else {
                    MainActivity.topbar_title.setVisibility(View.VISIBLE);
                    MainActivity.topbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(34));
                    MainActivity.topbar_title.setText("熱門排行");
                }
                break;
            default:
                MainActivity.topbar_title.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both segments are first reset to white with no background; then 0 marks the left and 1 the
     * right in red with its background, and any other value leaves neither marked.
     */
    public static void setSegCtrl2(int selectPosition) {
        MainActivity.segctrl2_left_back.setVisibility(View.GONE);
        MainActivity.segctrl2_right_back.setVisibility(View.GONE);
        MainActivity.segctrl2_left.setTextColor(Color.WHITE);
        MainActivity.segctrl2_right.setTextColor(Color.WHITE);
        switch (selectPosition) {
            case 0:
                MainActivity.segctrl2_left_back.setVisibility(View.VISIBLE);
                MainActivity.segctrl2_left.setTextColor(Color.RED);
                break;
            case 1:
                MainActivity.segctrl2_right_back.setVisibility(View.VISIBLE);
                MainActivity.segctrl2_right.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * Same scheme for three segments: 0 marks the left, 1 the centre and 2 the right, and any
     * other value leaves none marked.
     */
    public static void setSegCtrl3(int selectPosition) {
        MainActivity.segctrl3_left_back.setVisibility(View.GONE);
        MainActivity.segctrl3_center_back.setVisibility(View.GONE);
        MainActivity.segctrl3_right_back.setVisibility(View.GONE);
        MainActivity.segctrl3_left.setTextColor(Color.WHITE);
        MainActivity.segctrl3_center.setTextColor(Color.WHITE);
        MainActivity.segctrl3_right.setTextColor(Color.WHITE);
        switch (selectPosition) {
            case 0:
                MainActivity.segctrl3_left_back.setVisibility(View.VISIBLE);
                MainActivity.segctrl3_left.setTextColor(Color.RED);
                break;
            case 1:
                MainActivity.segctrl3_center_back.setVisibility(View.VISIBLE);
                MainActivity.segctrl3_center.setTextColor(Color.RED);
                break;
            case 2:
                MainActivity.segctrl3_right_back.setVisibility(View.VISIBLE);
                MainActivity.segctrl3_right.setTextColor(Color.RED);
                break;
        }
    }

    //endregion

    //region U3 設定

    public static void rightToNull() {
        // Hides everything on the right, including the button that rightToSetting and
        // rightToLocation share.
        MainActivity.topbar_right_Button.setVisibility(View.GONE);
        MainActivity.topbar_share.setVisibility(View.GONE);
        MainActivity.topbar_right_Channel.setVisibility(View.GONE);
        MainActivity.topbar_right_tri_down.setVisibility(View.GONE);
    }

    /**
     * Shows str as the channel label with topbar_right_tri_down beside it and hides the other
     * right-side views.
     */
    public static void rightToChannel(String str) {
        MainActivity.topbar_right_Button.setVisibility(View.GONE);
        MainActivity.topbar_share.setVisibility(View.GONE);
        MainActivity.topbar_right_Channel.setVisibility(View.VISIBLE);
        MainActivity.topbar_right_tri_down.setVisibility(View.VISIBLE);
        MainActivity.topbar_right_Channel.setText(str);
    }

    /**
     * Because the listener is wrapped, passing null gives a share button that does nothing when
     * tapped.
     */
    public static void rightToShare(final View.OnClickListener listener) {
        MainActivity.topbar_right_Button.setVisibility(View.GONE);
        MainActivity.topbar_share.setVisibility(View.VISIBLE);
        MainActivity.topbar_right_Channel.setVisibility(View.GONE);
        MainActivity.topbar_right_tri_down.setVisibility(View.GONE);
        MainActivity.topbar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public static void rightToSetting() {
        MainActivity.topbar_share.setVisibility(View.GONE);
        MainActivity.topbar_right_Channel.setVisibility(View.GONE);
        MainActivity.topbar_right_tri_down.setVisibility(View.GONE);
        // Setting and locate reuse one button, so each resets the padding, size, image and click
        // handler; here it is 88 by 88 with no padding.
        MainActivity.topbar_right_Button.setPadding(0, 0, 0, 0);
        MainActivity.topbar_right_Button.getLayoutParams().width = MainActivity.getPX(88);
        MainActivity.topbar_right_Button.getLayoutParams().height = MainActivity.getPX(88);
        MainActivity.topbar_right_Button.setImageResource(R.drawable.nav_setting);
        MainActivity.topbar_right_Button.setVisibility(View.VISIBLE);
        MainActivity.topbar_right_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goSetting(new SettingFragment());
            }
        });
    }

    public static void rightToLocation() {
        MainActivity.topbar_share.setVisibility(View.GONE);
        MainActivity.topbar_right_Channel.setVisibility(View.GONE);
        MainActivity.topbar_right_tri_down.setVisibility(View.GONE);
        // Locate is narrower, 71 against 88, and keeps 17 of right padding, all passed through
        // getPX.
        MainActivity.topbar_right_Button.setPadding(0, 0, MainActivity.getPX(17), 0);
        MainActivity.topbar_right_Button.getLayoutParams().width = MainActivity.getPX(71);
        MainActivity.topbar_right_Button.getLayoutParams().height = MainActivity.getPX(88);
        MainActivity.topbar_right_Button.setImageResource(R.drawable.nav_locate);
        MainActivity.topbar_right_Button.setVisibility(View.VISIBLE);
        MainActivity.topbar_right_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no MainActivity.context a tap does nothing. TedPermission requests coarse
                // location and shows the rationale and denial dialogs configured below; a denial
                // does nothing further.
                if (MainActivity.context != null) {
                    TedPermission.with(MainActivity.context)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // 取得系統定位服務
                                    LocationManager status = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
                                    // 取得最後已知位置
                                    String provider = status.getBestProvider(new Criteria(), true);
                                    // getBestProvider with true considers only enabled providers
                                    // and returns null when none is enabled, which is handled like
                                    // having no last known location.
                                    Location location = provider == null ? null : status.getLastKnownLocation(provider);
                                    if (location != null) {
                                        // The coordinates are sent as decimal strings, and the
                                        // task returns a station number or null.
                                        new HitFMAPI.LocateStationTask(location.getLatitude() + "", location.getLongitude() + "") {
                                            @Override
                                            protected void onPostExecute(Integer station) {
                                                super.onPostExecute(station);
                                                if (station != null) {
                                                    // The station is passed on as station - 1, so
                                                    // station 3 switches to channel 2; a null result
                                                    // shows the location dialog instead.
                                                    ChannelFragment.changeChannel(station - 1);
                                                } else {
                                                    new DialogTools().showLocationDialog(MainActivity.context);
                                                }
                                            }
                                        }.execute();

                                    } else {
                                        // No provider or no cached fix ends in the same dialog; no
                                        // fresh location is requested.
                                        new DialogTools().showLocationDialog(MainActivity.context);
                                    }

                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }

                            })
                            .setRationaleTitle("提醒")
                            .setRationaleMessage("需開啟「位置」相關權限，才能依照您的位置推薦頻道。")
                            .setRationaleConfirmText("確定")
                            .setDeniedTitle("提醒")
                            .setDeniedMessage("需開啟「位置」相關權限，才能依照您的位置推薦頻道。")
                            .setDeniedCloseButtonText("先不要")
                            .setGotoSettingButtonText("前往設定")
                            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                            .check();
                }
            }
        });
    }


    //endregion
}
