/*
 * Handles one push message from a wakeful intent and turns it into a notification. Messages whose
 * pushid is already in a JSON list kept in shared preferences are dropped; the rest are copied
 * into a GCMReceiveFields. An intent to LoadingPageActivity is then built, with extras chosen by
 * pkind, and one of three notification styles is posted. After posting, the pushid is added to the
 * stored list so a redelivered message is skipped. Image pushes load their bitmap on an AsyncTask
 * and post from onPostExecute.
 */
package com.cymetec.pointcenter.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.LoadingPageActivity;
import com.cymetec.pointcenter.cls.GCMReceiveFields;
import com.cymetec.pointcenter.lib.InitHostClass;
import com.cymetec.pointcenter.receiver.GcmBroadcastReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * IntentService hands each intent to onHandleIntent on one worker thread, one intent at a time.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Every notification is posted under this single id, so a newer push replaces the one shown
	 * before it.
	 */
	public static final int NOTIFICATION_ID = 2341;
	NotificationCompat.Builder builder;
	private static final String TAG = "GCMIntentService";

	/**
	 * Assigned in sendNotification before any push method runs; showNotification, including the
	 * call from the image task's onPostExecute, relies on it already being set.
	 */
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GCMIntentService");
	}

	/**
	 * Values are put as a Serializable under "gcm_bundle_key" so the launched activity can tell
	 * which kind of push opened it; sendNotification never picks Flower.
	 */
	public enum GCMPushType {
		Open, Url, Mission, Exchange, Flower
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		gcm.getMessageType(intent);

		// An empty bundle posts nothing, nor does a push whose number fields are not integers, but
		// the wake lock below is still released.
		if (!extras.isEmpty()) {
			try {
				sendNotification(extras);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Releases the wake lock GcmBroadcastReceiver took when it started this service; it runs
		// only after sendNotification returns, whether or not anything was posted.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendVibrator(int milliseconds) {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	private void sendSound() {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that reading, extending and rewriting the stored pushid list cannot
	 * interleave within this service instance. Integer.valueOf throws NumberFormatException on a
	 * non-numeric pkind, taskdata or tasktype, e.g. "abc".
	 */
	private synchronized void sendNotification(Bundle bundle) throws NumberFormatException {

		// check push list
		SharedPreferences pref = getSharedPreferences("save_push_list", Context.MODE_PRIVATE);
		String save_push_list = pref.getString("push_list_2", null);

		Type pushIdListType = new TypeToken<Collection<String>>() {
		}.getType();
		// With nothing saved yet the stored string is null, Gson returns null, and the list starts
		// empty in the else branch.
		List<String> tmplist = new Gson().fromJson(save_push_list, pushIdListType);
		if (tmplist != null) {
			// A pushid already recorded means this message was shown before, so it returns without
			// a notification.
			if (tmplist.contains(bundle.getString("pushid"))) {
				return;
			}
		} else {
			tmplist = new ArrayList<String>();
		}

		GCMReceiveFields receiveFields = new GCMReceiveFields();
		receiveFields.setPcontent(bundle.getString("pcontent"));

		// Only present fields are parsed. Unlike taskdata and tasktype, an empty pkind string is
		// not skipped and throws on parse.
		if (bundle.getString("pkind") != null) {
			receiveFields.setPkind(Integer.valueOf(bundle.getString("pkind")));
		}
		if (bundle.getString("taskdata") != null && bundle.getString("taskdata").length() > 0) {
			receiveFields.setTaskdata(Integer.valueOf(bundle.getString("taskdata")));
		}
		if (bundle.getString("tasktype") != null && bundle.getString("tasktype").length() > 0) {
			receiveFields.setTasktype(Integer.valueOf(bundle.getString("tasktype")));
		}
		receiveFields.setPtitle(bundle.getString("ptitle"));
		receiveFields.setUrl(bundle.getString("plinkurl"));
		receiveFields.setPimgurl(bundle.getString("pimg"));

		Log.i("bundle", "bundle : "+bundle.toString());
		
		if (receiveFields != null) {
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent myIntent = new Intent(this, LoadingPageActivity.class);
			Bundle pushextras = new Bundle();
			// pkind 1 adds the task id, task type and a push flag for a mission; 2 is Exchange; 3
			// adds the link URL; 9 and any other value fall back to Open.
			switch (receiveFields.getPkind()) {
			case 1:
				pushextras.putSerializable("gcm_bundle_key", GCMPushType.Mission);
				pushextras.putInt("BUNDLE_TASKID_KEY", receiveFields.getTaskdata());
				pushextras.putInt("BUNDLE_TASKTYPE_KEY", receiveFields.getTasktype());
				pushextras.putBoolean("BUNDLE_PUSH_KEY", true);
				break;
			case 2:
				pushextras.putSerializable("gcm_bundle_key", GCMPushType.Exchange);
				break;
			case 3:
				pushextras.putSerializable("gcm_bundle_key", GCMPushType.Url);
				pushextras.putString("url_address", receiveFields.getUrl());
				break;
			case 9:
				pushextras.putSerializable("gcm_bundle_key", GCMPushType.Open);
				break;
			default:
				pushextras.putSerializable("gcm_bundle_key", GCMPushType.Open);
				break;
			}
			pushextras.putString("gcm_title", receiveFields.getPtitle());
			myIntent.putExtras(pushextras);

			// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
			// overwrite its extras, so tapping opens the activity with the latest push's extras.
			PendingIntent myPendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// NotificationCompat
			// A blank image URL is no image, so such a push gets the text notification below.
			if (receiveFields.getPimgurl() != null && receiveFields.getPimgurl().trim().length() > 0) {
				// Expanded styles need Jelly Bean (API 16) or later; older devices get the plain
				// notification even when an image URL is present.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					pushImage(receiveFields, myPendingIntent);
				} else {
					pushTextNormal(receiveFields, myPendingIntent);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					pushText(receiveFields, myPendingIntent);
				} else {
					pushTextNormal(receiveFields, myPendingIntent);
				}
			}

			// Old ids plus the new one are written back as JSON with commit, which writes
			// synchronously. Nothing here trims the list, so it grows by one entry per shown push.
			List<String> alist = new ArrayList<String>();
			alist.addAll(tmplist);
			alist.add(bundle.getString("pushid"));

			SharedPreferences settings2 = getSharedPreferences("save_push_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor PE = settings2.edit();
			PE.putString("push_list_2", new Gson().toJson(alist));
			PE.commit();
		}
	}

	/**
	 * Plain title and text, default notification sound, and a vibration pattern of 0 ms delay then
	 * 1000 ms on.
	 */
	private void pushTextNormal(GCMReceiveFields receiveFields, PendingIntent myPendingIntent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(receiveFields.getPtitle())
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentText(receiveFields.getPcontent())
				.setVibrate(new long[] {0, 1000});
		showNotification(mBuilder, myPendingIntent);
	}

	/**
	 * BigTextStyle shows the whole pcontent when expanded, while the content text is the collapsed
	 * single line.
	 */
	private void pushText(GCMReceiveFields receiveFields, PendingIntent myPendingIntent) {
		NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
		textStyle.bigText(receiveFields.getPcontent());

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(receiveFields.getPtitle())
				.setStyle(textStyle)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentText(receiveFields.getPcontent())
				.setVibrate(new long[] {0, 1000});
		showNotification(mBuilder, myPendingIntent);
	}

	/**
	 * onPreExecute runs on the thread that calls execute, so the image loader is set up before
	 * doInBackground loads the bitmap. The notification appears only in onPostExecute, after
	 * sendNotification has already returned and stored the pushid.
	 */
	private void pushImage(final GCMReceiveFields receiveFields, final PendingIntent myPendingIntent) {
		new AsyncTask<GCMReceiveFields, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(GCMReceiveFields... params) {
				return ImageLoader.getInstance().loadImageSync(params[0].getPimgurl());

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				new InitHostClass(GcmIntentService.this).initImageLoader();
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);

				NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
				s.setSummaryText(receiveFields.getPcontent());
				s.bigPicture(result);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(receiveFields.getPtitle()).setStyle(s).setContentText(receiveFields.getPcontent())
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setVibrate(new long[] {0, 1000});

				showNotification(mBuilder, myPendingIntent);

			}

		}.execute(receiveFields);
	}

	/**
	 * Auto-cancel removes the notification when tapped, and the content intent opens
	 * LoadingPageActivity with the extras built in sendNotification.
	 */
	private void showNotification(NotificationCompat.Builder mBuilder, PendingIntent myPendingIntent) {
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(myPendingIntent);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
