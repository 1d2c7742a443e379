/*
 * Builds and shows a one-off alert dialog from a caller-supplied title and message, optionally
 * with an OK button that only dismisses it.
 */
package com.jalridex.hitofm.GCM;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogManager {
   //功能：顯示警告對話方塊
   @SuppressWarnings("deprecation")
   public void showAlertDialog(Context context, String title, String message,
      Boolean status) {
      AlertDialog alertDialog = new AlertDialog.Builder(context).create();

      // 設定警告對話方塊的標題
      alertDialog.setTitle(title);

      // 設定警告對話方塊訊息
      alertDialog.setMessage(message);
      // Only null is tested, so true and false both add the OK button; a null status leaves the
      // dialog with no buttons.
      if (status != null)
            // 加入一個 OK 按鈕到對話方塊中
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
               new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                  }
               });

// 顯示警告訊息
      alertDialog.show();
   }
}
