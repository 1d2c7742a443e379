/*
 * Builds and shows the app's confirmation, hint and edit dialogs on a FragmentActivity, and for
 * some of them starts the matching HitFMAPI task when the user confirms. Most methods first read
 * the "record" shared preferences. A stored uidx of "-1" makes the like, dislike and vote dialogs
 * return null without showing anything. The login checks instead show a LoginDialog that starts a
 * Facebook login through FBTools. Every show call is wrapped in a try/catch that only prints the
 * stack trace, so a failed show leaves the caller with no dialog and no error. The single
 * no-internet HintDialog lives in a static field shared by all instances, so checkNoInternetDialog
 * and hideNoInternetDialog always act on the same dialog.
 */
package com.jalridex.hitofm.Tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.EditDialog;
import com.jalridex.hitofm.dialog.HintDialog;
import com.jalridex.hitofm.dialog.LoginDialog;

import java.util.Map;

public class DialogTools {
    /**
     * Shared by every DialogTools object. checkNoInternetDialog replaces it with a fresh
     * HintDialog before each show, and hideNoInternetDialog dismisses it.
     */
    private static HintDialog checkNoInternetDialog = new HintDialog();


    /**
     * Shows an untitled ChoiceDialog whose hint says the item was added to favourites. The like
     * request is sent only when the dialog's animation ends, right after the Like_onAnimEnd hook
     * runs. Returns null when no uidx is stored; otherwise it returns the dialog, even if showing
     * it threw.
     */
    public ChoiceDialog Like(final String type, final FragmentActivity context, final String idx){
        // "-1" is the default when the key is absent, so it marks that no user id has been stored
        // yet.
        final String uidx = context.getSharedPreferences("record",0)
                .getString("uidx","-1");
        // Returning null before anything is built lets callers tell that no dialog was shown and
        // no request was made.
        if(uidx.equals("-1")) return null;
        final ChoiceDialog choiceDialog = new ChoiceDialog("","","","");
        choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
            @Override
            public void initData() {
                choiceDialog.setHint("已加入收藏！");
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissAnimEnd() {

            }

            @Override
            public void onAnimEnd() {
                // The hook runs before the like task is created, so a subclass acts before the
                // request is started.
                Like_onAnimEnd();
                new HitFMAPI.DoLikeTask(context,uidx,type,idx)
                        .execute();
            }
        });
        try {
            choiceDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
        }catch (Exception e){
            e.printStackTrace();
        }
        return choiceDialog;
    }

    /**
     * Empty hook for subclasses. It is called from the Like dialog's onAnimEnd just before the
     * like request starts.
     */
    protected void Like_onAnimEnd() {

    }

    /**
     * Asks for confirmation before removing a favourite. The message mentions programme reminders
     * when type is "program" and event reminders for any other type. Only onConfirm sends the
     * DisLikeTask, so cancelling changes nothing. Returns null when no uidx is stored.
     */
    public ChoiceDialog Dislike(final String type, final FragmentActivity context, final String idx){
        final String uidx = context.getSharedPreferences("record",0)
                .getString("uidx","-1");
        if(uidx.equals("-1")) return null;
        final ChoiceDialog choiceDialog = new ChoiceDialog(
                "是否取消收藏？",
                (type.equals("program"))?
                        "取消收藏後就無法收到節目開始提醒囉？":
                        "取消收藏後就無法收到活動開始的提醒囉？"
                ,"確定","取消"
        );
        choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
            @Override
            public void initData() {

            }

            @Override
            public void onConfirm() {
                // The hint switches to an updating message before the request starts, so the
                // dialog shows progress while the task runs.
                choiceDialog.setHint("資料更新中...");
                // The subclass hook runs after the hint changes and before the dislike task is
                // started.
                Dislike_onConfirm();
                new HitFMAPI.DisLikeTask(context,uidx,type,idx)
                        .execute();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissAnimEnd() {

            }

            @Override
            public void onAnimEnd() {

            }
        });
        try {
            choiceDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
        }catch (Exception e){
            e.printStackTrace();
        }

        return choiceDialog;
    }

    /**
     * Empty hook for subclasses, called when the Dislike dialog is confirmed.
     */
    protected void Dislike_onConfirm() {

    }


    /**
     * Confirms a vote for one song and shows how many votes are left today. The remaining figure
     * is vcount from preferences minus voteCount; for example, vcount 10 and voteCount 3 show 7.
     * On confirm it sends a VoteSongTask for vidx and sidx with "1" as the last argument. Returns
     * null when no uidx is stored.
     */
    public ChoiceDialog VoteMusic(final FragmentActivity context, final String vidx,
                                  final String sidx,
                                  final int voteCount, String songName){
        final String uidx = context.getSharedPreferences("record",0)
                .getString("uidx","-1");
        if(uidx.equals("-1")) return null;
        // A missing vcount is read as 0.
        int total = context.getSharedPreferences("record",0)
                .getInt("vcount",0);
        final ChoiceDialog choiceDialog =  new ChoiceDialog(
                "本日還剩下 " + String.valueOf(total - voteCount) + " 票！",
                "投『" + songName + "』一票？",
                "確定","取消");
        choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
            @Override
            public void initData() {

            }

            @Override
            public void onConfirm() {
                choiceDialog.setHint("資料更新中...");
                new HitFMAPI.VoteSongTask(context,uidx,vidx,sidx,"1")
                        .execute();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissAnimEnd() {

            }

            @Override
            public void onAnimEnd() {

            }
        });

        try {
            choiceDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
        }catch (Exception e){
            e.printStackTrace();
        }

        return choiceDialog;
    }

    /**
     * Shows the login prompt only the first time it is called. The flag defaults to true and is
     * set to false before the dialog is even built, so later calls return at once, even if this
     * show fails.
     */
    public void showFirstLoginDialog(final FragmentActivity context){
        SharedPreferences record = context.getSharedPreferences("record",0);
        boolean open = record.getBoolean("showFirstLoginDialog",true);
        if(!open) return;
        record.edit().putBoolean("showFirstLoginDialog",false).apply();
        LoginDialog loginDialog = LoginDialog.newInstance(new LoginDialog.OnListener() {
            @Override
            public void onConfirm() {
                FBLogin(context);
            }
        });
        try{
            loginDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets chat proceed when either an fbidx or a Username is stored. A missing Username is saved
     * as the guest name before the check, but the local variable still holds "-1". So the first
     * call with neither value shows the LoginDialog and returns false. Any later call finds the
     * guest name and returns true.
     */
    public boolean checkFBChatDialog(final FragmentActivity context){
        SharedPreferences record = context.getSharedPreferences("record",0);
        String fbidx = record.getString("fbidx","-1");
        String username = record.getString("Username","-1");
        if(username.equals("-1"))
        {
            record.edit().putString("Username","訪客").apply();
        }
        if(fbidx.equals("-1") &&
                username.equals("-1")){
            LoginDialog loginDialog = LoginDialog.newInstance(new LoginDialog.OnListener() {
                @Override
                public void onConfirm() {
                    FBLogin(context);
                }
            });
            try {
                loginDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only when an fbidx is stored. Otherwise it shows the LoginDialog and returns
     * false, so the caller can stop the coupon action.
     */
    public boolean checkFBCouponDialog(final FragmentActivity context){
        SharedPreferences record = context.getSharedPreferences("record",0);
        String fbidx = record.getString("fbidx","-1");
        if(fbidx.equals("-1")){
            LoginDialog loginDialog = LoginDialog.newInstance(new LoginDialog.OnListener() {
                @Override
                public void onConfirm() {
                    FBLogin(context);
                }
            });
            try {
                loginDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Same check as checkFBCouponDialog: it returns false and shows a LoginDialog when no fbidx is
     * stored, and true otherwise.
     */
    public boolean checkFBLoginDialog(final FragmentActivity context){
        SharedPreferences record = context.getSharedPreferences("record",0);
        String fbidx = record.getString("fbidx","-1");
        if(fbidx.equals("-1")){
            LoginDialog loginDialog = LoginDialog.newInstance(new LoginDialog.OnListener() {
                @Override
                public void onConfirm() {
                    FBLogin(context);
                }
            });
            try {
                loginDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Starts the Facebook login with no success or failure listener. The outcome therefore shows
     * only through what FBTools sends to the server and writes to preferences.
     */
    private void FBLogin(Activity context){
        FBTools.FBLogin(context,null,null);
    }

    /**
     * Offers to open the system location settings. Confirming starts an activity for
     * Settings.ACTION_LOCATION_SOURCE_SETTINGS on the given activity.
     */
    public void showLocationDialog(final FragmentActivity context){
        ChoiceDialog choiceDialog = new ChoiceDialog(
                "無法取得您的位置！",
                "是否前往設定做相關調整呢？",
                "馬上設定","暫時不要"
        );
        choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
            @Override
            public void initData() {

            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissAnimEnd() {

            }

            @Override
            public void onAnimEnd() {

            }
        });
        // The dialog and listener are built before this check, so a null context only skips
        // showing.
        if(context != null) {
            try {
                choiceDialog.show(context.getSupportFragmentManager().beginTransaction(), "ChoiceDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when MainActivity.internetService exists and reports a connection; a null
     * service counts as offline. Otherwise it returns false and shows a new HintDialog, unless the
     * shared one is already added, so repeated checks while offline do not stack dialogs.
     */
    public boolean checkNoInternetDialog(FragmentActivity context){
        if(MainActivity.internetService != null &&
                (MainActivity.internetService == null
                        || MainActivity.internetService.isInternetConnection())){
            return true;
        }
        if(!checkNoInternetDialog.isAdded()) {
            if(context != null) {
                try {
                    // A new instance is made before each show, so the static field points at the
                    // most recent dialog for hideNoInternetDialog to dismiss.
                    checkNoInternetDialog = new HintDialog();
                    checkNoInternetDialog.show(context.getSupportFragmentManager().beginTransaction(),
                                "HintDialog");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Dismisses while allowing state loss, so it can run after the activity has saved its state.
     * Any exception is only logged.
     */
    public void hideNoInternetDialog(){
        try{
            if(checkNoInternetDialog != null){
                checkNoInternetDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showChatEmptyDialog(FragmentActivity context) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog(
                        "您還沒有輸入任何訊息唷！",
                        "趕快傳送想說的話吧！"
                );
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showVotedDialog(FragmentActivity context) {
        if(context != null) {
            try {
                HintDialog hintDialog = new HintDialog(
                        "您已經投過這首歌囉！",
                        "要不要支持別人一下呢？"
                );
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showVoteLimitDialog(FragmentActivity context) {
        if(context != null) {
            try {
                HintDialog hintDialog = new HintDialog(
                        "本日投票次數已經用完囉！",
                        "感謝您的支持！"
                );
                // Unlike the other hint dialogs, this one is shown through the FragmentManager
                // overload rather than a new transaction.
                hintDialog.show(context.getSupportFragmentManager(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showInstanceVotedDialog(FragmentActivity context){
        if(context != null) {
            try {
                HintDialog hintDialog = new HintDialog(
                        "您已經投過本期的即時投票囉！",
                        "感謝您的支持！"
                );
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * limit is inserted into the message as it is; for example, 3 produces 『3』.
     */
    public void showInstanceVoteLimitedDialog(FragmentActivity context,int limit){
        if(context != null) {
            try {
                HintDialog hintDialog = new HintDialog(
                        "本期最多只能選擇『" + limit + "』首歌唷！",
                        "請細心挑選最愛的歌曲吧～"
                );
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens an EditDialog for a new nickname. Its customLayout callback switches the dialog into
     * username-editing mode with a confirm label.
     */
    public void showEditUsernameDialog(FragmentActivity context) {
        final EditDialog editDialog = new EditDialog("請輸入新暱稱","");
        editDialog.setOnListener(new EditDialog.OnListener() {
            @Override
            public void customLayout() {
                editDialog.setEditUsernameMode("確認");
            }
        });
        if(context != null) {
            try {
                editDialog.show(context.getSupportFragmentManager().beginTransaction(), "EditDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as showSubminInfoDialog with isEGG set to false.
     */
    public void showSubmitInfoDialog(FragmentActivity context,String uidx,String cidx,String hidx){
        showSubminInfoDialog(context,uidx,cidx,hidx,false);
    }

    /**
     * Asks a prize winner for real contact details. uidx, cidx, hidx and isEGG are handed to
     * EditDialog.setSubmitInfoMode when the dialog lays itself out.
     */
    public void showSubminInfoDialog(FragmentActivity context, final String uidx, final String cidx,
                                     final String hidx,final boolean isEGG){
        final EditDialog editDialog = new EditDialog("","");
        editDialog.setOnListener(new EditDialog.OnListener() {
            @Override
            public void customLayout() {
                editDialog.setSubmitInfoMode(
                        "恭喜您中獎囉！",
                        "請輸入真實聯絡資料，\n以便我們與您連繫，感謝！",
                        "送出",
                        uidx,cidx,hidx,isEGG
                );
            }
        });
        if(context != null) {
            try {
                editDialog.show(context.getSupportFragmentManager().beginTransaction(), "EditDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the user that every prize has already been given out.
     */
    public void showGiftEmptyDialog(FragmentActivity context) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog("搶購一空",
                        "獎品已全數送出，下次再加把勁吧！");
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the user they have already drawn and must wait before trying again. The text is fixed.
     */
    public void showGiftCDModeDialog(FragmentActivity context, String message) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog("您已經抽過獎囉，請稍候再嘗試！","");
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the user they won and will be contacted.
     */
    public void showGiftContactModeDialog(FragmentActivity context) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog("恭喜您中獎了！我們將盡快與您聯繫！","");
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers to share a coupon win. On confirm it passes the item's title, content and image_name,
     * plus the ShareLink string resource, to FBTools.PostMessage. A key missing from item is
     * passed as null.
     */
    public void showShareDialogAfterHitCoupon(final FragmentActivity context,
                                              final Map<String, String > item) {
        if(context != null) {
            try {
                ChoiceDialog choiceDialog = new ChoiceDialog("恭喜您中獎了！",
                        "快來分享中獎喜悅讓好友們都知道吧！",
                        "確定", "取消");
                choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
                    @Override
                    public void initData() {

                    }

                    @Override
                    public void onConfirm() {
                        new FBTools().PostMessage(context,
                                item.get("title"),null,item.get("content"),
                                context.getString(R.string.ShareLink),item.get("image_name"));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissAnimEnd() {

                    }

                    @Override
                    public void onAnimEnd() {

                    }
                });
                try {
                    choiceDialog.show(context.getSupportFragmentManager().beginTransaction(),
                            "ChoiceDialog");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports that an image was saved and says which folder to look in.
     */
    public void showDownLoadImageSuccessDialog(FragmentActivity context) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog("下載圖片成功！",
                        "前往記憶卡內\n『Hit Fm』資料夾中查看吧！");
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a failed image download and asks the user to check storage and network.
     */
    public void showDownLoadImageFailDialog(FragmentActivity context) {
        if(context != null){
            try {
                HintDialog hintDialog = new HintDialog("下載圖片失敗！",
                        "請再確認一下\n記憶空間與網路狀態唷！");
                hintDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms leaving the app; confirming finishes the given activity.
     */
    public void showLeaveDialog(final FragmentActivity context) {
        ChoiceDialog choiceDialog = new ChoiceDialog("離開APP",
                "確定要關閉Hit Fm聯播網APP？",
                "確定","取消");
        choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
            @Override
            public void initData() {

            }

            @Override
            public void onConfirm() {
                context.finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissAnimEnd() {

            }

            @Override
            public void onAnimEnd() {

            }
        });
        // As in showLocationDialog, a null context only skips showing the dialog.
        if(context != null) {
            try {
                choiceDialog.show(context.getSupportFragmentManager().beginTransaction(),
                        "ChoiceDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
