/*
 * Reports an install referral to a tracking endpoint. It first fetches the advertising id, and any
 * failure is printed and adInfo left unset. It then fills placeholders in the api_TrackingURL
 * string resource with the package name, utm_source, utm_medium, ANDROID_ID and an encoded device
 * name. Ad id, device id and operator name are appended when available, and the URL goes to
 * BaseHttpRequest.
 */
package com.cymetec.pointcenter.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.lib.BaseHttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

public class TrackingReferrerService extends IntentService {

	/**
	 * These fields are overwritten on each handled intent.
	 */
	private String utm_source;
	private String utm_medium;
	private AdvertisingIdClient.Info adInfo;

	public TrackingReferrerService() {
		super("TrackingReferrerService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: manufacturer "samsung" with model "SM-G900" gives "Samsung
		// SM-G900", while model "LGE Nexus" from maker "LGE" gives "LGE Nexus".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty gives ""; otherwise only the first character is upper-cased, so "samsung"
	 * becomes "Samsung".
	 */
	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 


	@Override
	protected void onHandleIntent(Intent intent) {

		// get ad-id key
		try {
			// This call blocks, which is acceptable on the IntentService worker thread. On any
			// caught exception, adInfo keeps its previous value, or null on the first intent.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (GooglePlayServicesRepairableException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		}

		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();

			utm_source = b.getString("utm_source");
			utm_medium = b.getString("utm_medium");

			// get deviceid
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// url string setting
			String url = getString(R.string.api_TrackingURL);

			url = url.replace("{appid}", getPackageName());
			// utm_source and utm_medium must be present, since String.replace throws
			// NullPointerException for a null replacement.
			url = url.replace("{source}", utm_source);
			url = url.replace("{uid}", utm_medium);
			url = url.replace("{devid}", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			// The one-argument encode uses the platform default charset, so "Samsung SM-G900"
			// becomes "Samsung+SM-G900".
			url = url.replace("{model}", URLEncoder.encode(getDeviceName()));

			//ad-id key
			if (adInfo != null) url += "&adid=" + adInfo.getId();

			//get phone info
			if (mngr != null) {

				if (mngr.getDeviceId() != null) url += "&imei=" + mngr.getDeviceId();
				if (mngr.getNetworkOperatorName() != null) url += "&telecom=" + URLEncoder.encode(mngr.getNetworkOperatorName());

			}

			Log.i("TrackingURL", "TrackingURL : "+url);

			BaseHttpRequest req = new BaseHttpRequest();
			req.getHttpResponse(this, url);
		}
	}

}
