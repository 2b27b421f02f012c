/*
 * Schedules, cancels and tracks local notifications, and handles the notification permission and
 * settings screens. schedule turns each request into WorkManager work named local_push_<notifyId>
 * and tagged TG_LOCAL_PUSH that runs NotificationWorker, so cancelUniqueWork cancels one request
 * by id and removeAllPush cancels all of them. A tapped notification brings push_id back through
 * handlePushIntent, which stores it and raises EV_PUSH_OPEN. requestNotificationPermission starts
 * a runtime request whose answer arrives only if the host activity forwards its callback to
 * onRequestPermissionsResult; both report through PUSH_REQUEST_PERMISSION.
 */
package com.alvelix.plugin.customize.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.safedk.android.utils.Logger;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

import java.util.concurrent.TimeUnit;

public class PushMgr {

    private static PushMgr instance;

    /**
     * Request code that ties the POST_NOTIFICATIONS request to its answer in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_NOTIFICATION_PERMISSION = 10008;

    /**
     * Tag shared by every scheduled request, so removeAllPush can cancel them in one call.
     */
    private final String ALL_PUSH_TAG = "TG_LOCAL_PUSH";

    /**
     * Id of the last tapped notification; it stays -1 until handlePushIntent sees an intent
     * carrying push_id.
     */
    public int m_PushID = -1;

    public PushMgr() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PushMgr getInstance() {
        if (instance == null) {
            instance = new PushMgr();
        }
        return instance;
    }

    public void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 doubles as "not a push launch", so intents without the extra, such as a normal app
        // start, are ignored.
        int pushId = intent.getIntExtra("push_id", -1);
        if (pushId == -1) {
            return;
        }
        m_PushID = pushId;
        LogUtils.getInstance().Log_Push(" 玩家点击push id = " + pushId);
        EventSystem.getInstance().onReceiveEvent(PluginCode.EV_PUSH_OPEN, "" + pushId);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // Only the first result is checked because exactly one permission is requested; an
            // empty array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.getInstance().Log_Push(" 玩家已允许通知 ");
                EventSystem.getInstance().onReceiveEvent(PluginCode.PUSH_REQUEST_PERMISSION, "true");
            } else {
                LogUtils.getInstance().Log_Push(" 玩家已拒绝通知，请跳转到设置页 ");
                EventSystem.getInstance().onReceiveEvent(PluginCode.PUSH_REQUEST_PERMISSION, "false");
            }
        }
    }

    /**
     * 推送消息
     *
     * @param notifyId   通知ID（唯一）
     * @param title      通知标题
     * @param text       通知内容
     * @param delaySec   延迟时间（秒）
     * @param intervalSec 间隔时间（秒），如果>0则为循环推送
     */
    public void schedule(Context context, int notifyId, String title, String text, long delaySec, long intervalSec) {
        Data inputData = new Data.Builder()
                .putInt("notify_id", notifyId)
                .putString("title", title)
                .putString("text", text)
                .build();

        // The name depends only on notifyId, so scheduling the same id again replaces or updates
        // the earlier request. cancelUniqueWork must build the same string; for example notifyId 7
        // gives local_push_7.
        String uniqueName = "local_push_" + notifyId; // WorkManager 唯一标识

        if (intervalSec <= 0) {
            // 单次推送
            LogUtils.getInstance().Log_Push(" 发送单次推送 notify_id = " + notifyId + " title = " + title + " text = " + text + " firstTime = " + delaySec);
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                    .setInitialDelay(delaySec, TimeUnit.SECONDS)
                    .addTag(ALL_PUSH_TAG)
                    .setInputData(inputData)
                    .build();

            // REPLACE cancels any pending request with this name before enqueuing the new one.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, workRequest);

        } else {
            // Intervals under 900 seconds are raised to 900, the WorkManager minimum: intervalSec
            // 60 becomes a 15-minute period, while 3600 stays one hour.
            LogUtils.getInstance().Log_Push(" 发送循环推送 notify_id = " + notifyId + " title = " + title + " text = " + text + " firstTime = " + delaySec + " repeatingTime = " + intervalSec);
            // 循环推送
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(NotificationWorker.class,
                    Math.max(intervalSec, 15 * 60), // 最小间隔15分钟
                    TimeUnit.SECONDS)
                    .setInitialDelay(delaySec, TimeUnit.SECONDS)
                    .addTag(ALL_PUSH_TAG)
                    .setInputData(inputData)
                    .build();

            // UPDATE applies the new interval, delay and data to an existing periodic request with
            // this name rather than cancelling it.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.UPDATE, workRequest);
        }
    }

    /**
     * 取消推送任务
     *
     * @param notifyId 通知ID
     */
    public void cancelUniqueWork(Context context, int notifyId) {
        LogUtils.getInstance().Log_Push(" 取消推送 notify_id = " + notifyId);
        // Cancels only the pending work; a notification already shown stays visible.
        WorkManager.getInstance(context).cancelUniqueWork("local_push_" + notifyId);
    }


    // 判断是否应用加入到电池白名单
    public boolean isIgnoring(Context context) {
        // True when the system exempts this package from battery optimizations; a missing
        // PowerManager reads as false.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(powerManager == null) {
            return false;
        }
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    // 请求忽略电池优化
    public void requestIgnoreBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(powerManager == null) {
            return;
        }
        // Being exempt already is only logged; the settings screen opens either way.
        if(powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            LogUtils.getInstance().Log_Push(" 已忽略电池优化~ ");
        }
        // Opens this app's details page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    // 是否允许通知
    public boolean checkNotific(Context context) {
        // Reflects the user's app-level notification switch on every Android version, unlike the
        // runtime permission check below.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // 请求允许通知
    public void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). Earlier
        // versions report unknown, which leaves checkNotific to tell whether notifications are on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PluginMgr.getInstance(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // PluginMgr serves as the activity for this request, so its permission callback
                // must be forwarded to onRequestPermissionsResult for the result event to fire.
                LogUtils.getInstance().Log_Push(" 玩家请求权限 ===》 开始请求权限 ");
                // 请求权限
                ActivityCompat.requestPermissions(PluginMgr.getInstance(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
            } else {
                LogUtils.getInstance().Log_Push(" 玩家请求权限 ===》 已同意权限 ");
                EventSystem.getInstance().onReceiveEvent(PluginCode.PUSH_REQUEST_PERMISSION, "true");
            }
        } else {
            LogUtils.getInstance().Log_Push(" 玩家请求权限 ===》 Android13以下 ");
            EventSystem.getInstance().onReceiveEvent(PluginCode.PUSH_REQUEST_PERMISSION, "unknown");
        }
    }

    // 跳转设置页
    public void gotoSetting(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE selects this app on the notification settings screen; the other
            // extras are alternative keys for settings screens that read those names instead.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the notification settings screen throws, the app details screen is
            // opened instead.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        }

    }

    // 移除所有push
    public  void removeAllPush() {
        // Uses the PluginMgr instance as context and cancels both one-time and periodic requests,
        // since schedule tags each of them with ALL_PUSH_TAG.
        WorkManager.getInstance(PluginMgr.getInstance()).cancelAllWorkByTag(ALL_PUSH_TAG);
    }

    /**
     * Logs a debug line and starts the activity from the given context, doing nothing for a null
     * intent.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
