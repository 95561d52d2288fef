package com.ixmenia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.api.yibu.R;
import com.ixmenia.Welcom;
import com.ixmenia.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import stubserver.Api;

/** What the account tests share: the stand-in, the app from its launcher, the Me tab, the host's content providers. */
public abstract class Me {

	static final String MOBILE = "13800000005";

	@BeforeClass
	public static void server() throws Exception {
		Host.server();
	}

	@After
	public void close() {
		Host.close();
	}

	/** A first launch from the launcher, tapped past the splash: the main screen. */
	static MainFragmentActivity main() throws Exception {
		Welcom welcom = Host.launch(Welcom.class, new Intent());
		welcom.findViewById(R.id.imageView).performClick();
		return (MainFragmentActivity) Host.next(welcom);
	}

	/** Logged in as MOBILE, the main screen with its Me tab (我的) tapped. */
	static MainFragmentActivity meTab() throws Exception {
		Host.login(MOBILE);
		MainFragmentActivity main = main();
		main.findViewById(R.id.tab_zone_rb).performClick();
		Host.waitFor(() -> main.findViewById(R.id.user_edit) != null);
		return main;
	}

	/** The user MOBILE as the stand-in holds it now. */
	static JSONObject user() throws Exception {
		Api api = Host.server().getApi();
		synchronized (api) {
			return (JSONObject) ((JSONObject) api.d.getJSONArray("users").stream().filter(o -> MOBILE.equals(((JSONObject) o).get("mobile"))).findFirst().get()).clone();
		}
	}

	/** The stand-in's Sysconfig entry k (cfg_memo, cfg_value). */
	static JSONObject cfg(String k) throws Exception {
		return Host.server().getApi().d.getJSONObject("sysconfig").getJSONObject(k);
	}

	/** The user comes back to the screen (another one closed over it). */
	static void resume(Activity activity) {
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A content provider of the host (SMS, pictures): rows newest first; an insert tells the observers. */
	public static class Provider extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(0, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		/** MediaStore.scanFile (the camera's file): a row for the file, its uri back. */
		public Bundle call(String method, String arg, Bundle extras) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, arg);
			rows.add(0, row);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + rows.size()));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
