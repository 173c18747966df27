/*
 * Lets the user take a photo or pick one for an avatar, then passes the file's path to
 * CropperSample and closes. A camera shot goes into a timestamped file whose path is kept in
 * cameraFile. Picking starts SelectLocalPhotoActivity, which returns the path in extra
 * "LocalPhoto". A tap on any other view, including the root and cancel, simply finishes.
 */
package com.jalvonex.student.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.setting.cropper.CropperSample;
import com.jalvonex.student.utils.SharePreferenceUtil;

import java.io.File;

/**
 * 更换头像: a bottom panel (拍照 / 从相册选择 / 取消). The picture goes on to CropperSample, which
 * hands the cropped avatar to PersonFragment.
 */
public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult uses these request codes to tell the camera result from the album result.
	 */
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic_popup);
		findViewById(R.id.select_pic_root).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			Intent intent = new Intent(this, SelectLocalPhotoActivity.class);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 拍照, into the camera temp folder of the storage path
	 */
	private void takePhoto() {
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		// Sets a storage root the first time it is needed: external storage when it is mounted,
		// otherwise the app's private files directory.
		if (spUtil.getStoragePath() == null) {
			spUtil.setStoragePath(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? Environment.getExternalStorageDirectory().getAbsolutePath()
					: getFilesDir().getAbsolutePath());
		}
		new File(spUtil.getBasePath()).mkdirs();
		cameraFile = new File(spUtil.getCameraTempPath() + "avatar_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album leaves the panel open, so the user can choose again.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Intent intent = new Intent(this, CropperSample.class);
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			// The camera returns no path of its own, so the file named in takePhoto is passed on.
			intent.putExtra("CropperTempPath", cameraFile.getAbsolutePath());
			intent.putExtra("PhotoType", CropperSample.TYPE_AVATAR_CAMERA);
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			intent.putExtra("CropperTempPath", data.getStringExtra("LocalPhoto"));
			intent.putExtra("PhotoType", CropperSample.TYPE_AVATAR_LOCAL);
		} else {
			return;
		}
		startActivity(intent);
		// Finishing right after starting the cropper takes the panel off the back stack.
		finish();
	}
}
