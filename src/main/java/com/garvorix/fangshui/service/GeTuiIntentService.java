/*
 * Receives push SDK callbacks and turns each transparent message into a system notification.
 * onReceiveMessageData decodes the payload bytes to a string, parses it as JSON into a
 * NotificationEntity, and posts a notification whose title, text and id come from that entity.
 * Tapping the notification opens MessageListActivity through a pending intent. On Android O and
 * later it first registers the MESSAGE channel that the builder targets. The other callbacks have
 * empty bodies.
 */
package com.garvorix.fangshui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.manggeek.android.geek.utils.JSONUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.MessageListActivity;
import com.garvorix.fangshui.entity.NotificationEntity;

public class GeTuiIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {

	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		byte[] payload = msg.getPayload();
		// Uses the platform default charset, so the sender's encoding must match it for non-ASCII
		// titles and messages to come through intact.
		String string = new String(payload);
		Log.e("aaaa", "onReceiveMessageData: " + string);
		NotificationEntity notificationEntity = JSONUtil.getObj(string, NotificationEntity.class);
		Intent intent = new Intent();
		intent.setClass(context, MessageListActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed because the activity is launched from outside any existing activity
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so every
		// notification opens the same screen.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MESSAGE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one, so this runs
			// on every message without piling up channels.
			NotificationChannel mChannel = new NotificationChannel("MESSAGE",
					"系统消息", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(mChannel);
			builder.setChannelId("MESSAGE");
		}
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setContentTitle(notificationEntity.getTitle());
		builder.setContentText(notificationEntity.getMessage());
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		// DEFAULT_ALL switches on the default sound, vibration and lights for this notification.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(contentIntent);
		// The entity's id string becomes the notification id, so a message with the same id
		// replaces the earlier notification, and a non-numeric id makes parseInt throw
		// NumberFormatException before anything is shown.
		notificationManager.notify(Integer.parseInt(notificationEntity.getId()), builder.build());
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean b) {

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

	}
}
