/*
 * Lets the user change the profile photo and open the nickname screen. Tapping the photo row opens
 * a bottom dialog, and the choice starts either the gallery picker or the camera. The chosen image
 * goes to the system crop activity with fileName as its output, and the finished crop triggers a
 * multipart upload. On success the returned url is saved under "ImageUri" in SPUtil, and onResume
 * reads that key back together with "NickName" to refresh the photo and the name. fileName is the
 * shared state that carries the image path across these activity results.
 */
package com.ixmenia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.api.yibu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixmenia.AppConfig;
import com.ixmenia.UIHelper;
import com.ixmenia.common.ImageUtils;
import com.ixmenia.common.SPUtil;
import com.ixmenia.common.ScreenUtil;
import com.ixmenia.common.TokenUtils;
import com.ixmenia.widget.BottomViewDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class EditDataActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; the crop step uses the literal 200, which
	 * onActivityResult also handles.
	 */
	public final static int CAMERA = 100;
	public final static int ALBUM = 101;
	private View layout_user_info;
	private View user_niackname;
	/**
	 * Absolute path of the image in progress: set by the camera choice or the album branch, used
	 * as the crop output, then read by uploadImage.
	 */
	public String fileName;
	private ImageView user_photo;
	private BottomViewDialog bottomViewDialog;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		initActionBar();
		leftParent.setVisibility(View.VISIBLE);
		leftIV.setVisibility(View.VISIBLE);
		layout_user_info = findViewById(R.id.layout_user_info);
		user_niackname = findViewById(R.id.user_niackname);
		user_photo = (ImageView) findViewById(R.id.user_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	private void initListener() {
		layout_user_info.setOnClickListener(this);
		user_niackname.setOnClickListener(this);
	}

	private void initData() {
		actionbarTitle.setText("个人信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_info:
			popupDialog();
			break;
		case R.id.user_niackname:
			UIHelper.startNiackNameActivity(this);
			break;
		default:
			break;
		}
	}

	private void popupDialog() {
		// A new dialog is built on every tap of the photo row.
		bottomViewDialog = new BottomViewDialog(this, R.style.MyDialog);
		// 设置dialog弹出时所在屏幕的位置
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = bottomViewDialog.getWindow()
				.getAttributes();
		// Offsets the window by half the screen on each axis, e.g. on a 1080x1920 screen lp.x is
		// -540 and lp.y is 960.
		lp.x = -(ScreenUtil.getInstance(this).getWidth() / 2);
		lp.y = ScreenUtil.getInstance(this).getHeight() / 2;
		// Stretches the dialog to the full display width.
		lp.width = display.getWidth();
		bottomViewDialog.setBottomClick(bottomClick);
		bottomViewDialog.getWindow().setAttributes(lp);
		bottomViewDialog.setCanceledOnTouchOutside(true);
		bottomViewDialog.show();
	}

	private BottomViewDialog.BottomClick bottomClick = new BottomViewDialog.BottomClick() {

		@Override
		public void clickItem(int witch) {
			// Dismisses first, so the dialog closes even when the item number matches no case.
			bottomViewDialog.dismiss();
			switch (witch) {
			// Item 1 opens the gallery picker, answered with ALBUM; item 2 calls
			// ImageUtils.takePhoto and keeps the returned path in fileName for the CAMERA branch.
			case 1:
				Intent picture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, ALBUM);
				break;
			case 2:
				fileName = ImageUtils.takePhoto(EditDataActivity.this);
				break;
			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case CAMERA:
				// Crops the photo in place, because input and output are both fileName, giving a
				// 400x400 square.
				cropImageUri(Uri.parse("file://" + fileName), 400, 400, 200);
				break;
			case ALBUM:
				this.getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the DATA column of the
				// first row.
				Cursor actualimagecursor = this.managedQuery(originalUri, proj,
						null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String album = actualimagecursor
						.getString(actual_image_column_index);
				// The crop goes to a file of the app's own, so the album's photo stays as it is.
				File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				fileName = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
				// Crop input is the album file and output is the fresh fileName set just above.
				cropImageUri(Uri.parse("file://" + album), 400, 400, 200);
				break;
			// 200 is the crop request code passed from both branches, so each finished crop leads
			// to an upload of fileName.
			case 200:
				uploadImage();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void uploadImage() {
		File image = new File(fileName);
		upLoadImage(image);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to outputX by outputY and written as
	 * JPEG to fileName. Because return-data is false, the result has to be read from that file.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + fileName));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/** 上传图片 **/
	private void upLoadImage(final File imgFile) {
		AjaxParams params = new AjaxParams();
		// The uid comes from the user that TokenUtils saved at login.
		params.put("uid", TokenUtils.getUser().getUid());
		params.put("pictype", "headimg");

		// If the file is missing, the exception is only printed and the post is still made.
		try {
			params.put("file", imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		fh.configCharset("utf-8");
		// Each entry of AppConfig.getMap(app) is added as a request header.
		Map<String, String> map = AppConfig.getMap(app);
		Set<String> keys = map.keySet();
		for (String key : keys) {
			fh.addHeader(key, map.get(key));
		}
		fh.post(AppConfig.URL_Prefix + "uploadimg.do?", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UIHelper.showToastShort(app, "图片上传失败");
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The body is JSON with status and reason, plus url when status is 0; a
						// non-zero status shows reason as the toast.
						JSONObject resultObj = (JSONObject) JSON.parse(t
								.toString());
						int status = resultObj.getInteger("status");
						String reason = resultObj.getString("reason");
						if (status == 0) {
							String url = resultObj.getString("url");
							UIHelper.showToastShort(app, "图片上传成功");
							// Stored so that onResume shows the new photo whenever the activity
							// comes forward again.
							SPUtil.put("ImageUri", url);
							ImageLoader.getInstance().displayImage(url,
									user_photo,
									ImageUtils.optionsWithRound(EditDataActivity.this, R.drawable.face_default, 60));
						} else {
							UIHelper.showToastShort(app, reason);
						}

					}

				});
	}

	@Override
	protected void onResume() {
		// Refreshes from SPUtil each time the activity comes forward, so a nickname changed on the
		// nickname screen or a photo set at login appears here. The defaults are an empty url and
		// a prompt asking the user to fill in a nickname.
		ImageLoader.getInstance().displayImage(
				SPUtil.get("ImageUri", "").toString(), user_photo,
				ImageUtils.optionsWithRound(EditDataActivity.this, R.drawable.face_default, 60));
		tv_name.setText(SPUtil.get("NickName", "记得填写昵称哦").toString());
		super.onResume();
		MobclickAgent.onPageStart("个人信息");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息");
		MobclickAgent.onPause(this);
	}

}
