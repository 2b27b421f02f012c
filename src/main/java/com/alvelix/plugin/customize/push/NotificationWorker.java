/*
 * Posts one local notification each time WorkManager runs this worker, using the input data that
 * PushMgr.schedule attached. doWork reads the keys notify_id, title and text, then
 * showNotification creates the game_notify channel and builds a notification. Tapping it opens
 * PluginMgr with a push_id extra, which PushMgr.handlePushIntent later reads. The notification is
 * posted under notifyId. createForegroundInfo separately builds a worker_fg notification for
 * foreground execution.
 */
package com.alvelix.plugin.customize.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bag.blob.R;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;

/**
 * - 后台线程发送系统通知类
 * - 该类会在后台线程中执行，用于发送系统的pushMgr
 */
public class NotificationWorker extends Worker {

    public NotificationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Keys must match the Data built in PushMgr.schedule; a missing id falls back to 0, and a
        // missing title or text arrives as null.
        int notifyId = getInputData().getInt("notify_id", 0);
        String title = getInputData().getString("title");
        String text = getInputData().getString("text");
        showNotification(notifyId, title, text);
        // Success is returned unconditionally, so a one-time request finishes and a periodic one
        // simply waits for its next interval.
        return Result.success();
    }

    /**
     * Pairs the fixed notification id 2001 with a low-importance worker_fg notification, for
     * running this work as a foreground task.
     */
    @NonNull
    private ForegroundInfo createForegroundInfo() {
        // 构建前台服务信息
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("worker_fg",
                    "Background Task", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(
                getApplicationContext(), "worker_fg")
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("处理中")
                .setContentText("正在准备通知")
                .build();

        return new ForegroundInfo(2001, notification);
    }

    private void showNotification(int notifyId, String title, String text) {
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 必须创建通知渠道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id does not add a second channel, so doing this on
            // every run is cheap.
            NotificationChannel channel = new NotificationChannel(
                    "game_notify", "Game Notify",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // 点击通知跳转到指定Activity
        Intent intent = new Intent(context, PluginMgr.class);
        intent.putExtra("push_id", notifyId); // 传递参数
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using notifyId as the request code keeps each notification's PendingIntent distinct, and
        // FLAG_UPDATE_CURRENT refreshes the push_id extra when the same id is reused. A mutability
        // flag such as FLAG_IMMUTABLE is required when targeting Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "game_notify")
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Posting with an id that is already on screen replaces that notification rather than
        // adding another.
        manager.notify(notifyId, builder.build());
        LogUtils.getInstance().Log_Push(" 发送push成功 === " + notifyId);

    }
}
