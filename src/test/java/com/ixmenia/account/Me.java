package com.ixmenia.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.ixmenia.AppTest;
import com.ixmenia.activity.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the account tests share: the Me tab, the user, the host's content providers. */
public abstract class Me extends AppTest {

	static final String MOBILE = "13800000005";

	/** Logged in as MOBILE, the main screen with its Me tab (我的) tapped. */
	static MainFragmentActivity meTab() throws Exception {
		Host.login(MOBILE);
		MainFragmentActivity main = Host.main();
		Host.meTab(main);
		return main;
	}

	/** The user MOBILE as the stand-in holds it now. */
	static JSONObject user() throws Exception {
		return Host.stored("users", "mobile", MOBILE);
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
