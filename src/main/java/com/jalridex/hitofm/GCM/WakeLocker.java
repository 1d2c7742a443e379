/*
 * Keeps one static wake lock that turns the screen on and keeps the device awake; acquire replaces
 * any lock already held, and release frees it and clears the field.
 */
package com.jalridex.hitofm.GCM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
   /** 唤醒锁：保持裝置喚醒直到釋放 */

   private static PowerManager.WakeLock wakeLock;

   @SuppressLint("InvalidWakeLockTag")
   public static void acquire(Context context) {

      // Releasing the previous lock first means repeated acquire calls do not leave an older lock
      // held.
      if (wakeLock != null) {
         wakeLock.release();
      }

      //因為我們要管理電池的獲取所以我們的 getSystemService() 的參數必須要是 POWER
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

      //接著get想占用的服務，及服務內容。
      wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
            | PowerManager.ACQUIRE_CAUSES_WAKEUP
            | PowerManager.FULL_WAKE_LOCK, "WakeLock");
      //連結上了，唤醒。
      wakeLock.acquire();
   }

   public static void release() {
      if (wakeLock != null) wakeLock.release();
      wakeLock = null;
   }

}
