/*
 * Runs in the background and shows the gesture-unlock screen when the screen turns back on while
 * this app's package is on top and the lock preference is set. Both screen receivers are
 * registered in onCreate and unregistered in onDestroy. START_STICKY asks the system to recreate
 * the service after it is killed. The screen-off receiver only requests another start of this same
 * service under the same app and preference check, and the static startService and stopService
 * helpers let other code control it.
 */
package com.melvenix.android.unlockgesture;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.Utils;

import java.util.List;

public class ZdLockService extends Service {
    private Intent zdLockIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The intent is built once and reused on every screen-on; FLAG_ACTIVITY_NEW_TASK is
        // required because a Service context has no task to start an activity into.
        zdLockIntent = new Intent(this, UnlockGesturePasswordActivity.class);//这个intent要指向你要启动的界面。
        zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);//注册屏幕唤醒时的广播
        ZdLockService.this.registerReceiver(mScreenOnReceiver, mScreenOnFilter);
        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);//注册屏幕黑屏时的广播
        ZdLockService.this.registerReceiver(mScreenOffReceiver, mScreenOffFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming intent is not read; START_STICKY only makes the system restart the service
        // after its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is removed here, so none stays registered after the
        // service is gone.
        unregisterReceiver(mScreenOnReceiver);
        unregisterReceiver(mScreenOffReceiver);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, ZdLockService.class);
        context.stopService(intent);
    }


    public static void startService(Context context) {
        Intent intent = new Intent(context, ZdLockService.class);
        context.startService(intent);
    }


    /**
     * Field initializers run during construction, so both receivers exist before onCreate
     * registers them.
     */
    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the topmost task is queried; with no task left there is no app on top to lock.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if (runningTaskInfos.isEmpty()) {
                return;
            }
            // The topmost activity's package must equal this app's fixed package name before
            // locking is considered.
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            String packname = cn.getPackageName();
            if ("com.dongyao.melvenix.client".equals(packname)) {
                if (AppPrefs.islock()) {
                    // The gesture timer is cancelled and the in-duration flag cleared before the
                    // lock screen opens, so these run before the activity starts.
                    Utils.cancelGestureTimer();
                    AppPrefs.setIslockinduration(false);
                    startActivity(zdLockIntent);
                }
            }
        }
    };


    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Same single-task lookup as the screen-on receiver, with the same early return when
            // no task is running.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if (runningTaskInfos.isEmpty()) {
                return;
            }
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            String packname = cn.getPackageName();
            if ("com.dongyao.melvenix.client".equals(packname)) {//如果运行的是本应用
                if (AppPrefs.islock()) {
                    // For a running service this only delivers another onStartCommand, which
                    // returns START_STICKY again.
                    ZdLockService.this.startService(new Intent(ZdLockService.this, ZdLockService.class));
                }
            }
        }
    };
}
