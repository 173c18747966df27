package com.jalvonex.student.ui.setting.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.MessageCenter;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.MessageWithString;
import com.jalvonex.student.utils.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: shows the centre square of the picture at extra "CropperTempPath" and, on 确定, saves it
 * as a temporary JPEG. An avatar (PhotoType 1 camera / 2 album) goes to PersonFragment through
 * MessageCenter; an answer picture (3 / 4) is returned as result extra "CutTempPath".
 */
public class CropperSample extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CropperSample";
	public static final int TYPE_AVATAR_CAMERA = 1;
	public static final int TYPE_AVATAR_LOCAL = 2;
	/** longest side, in pixels, of the saved square */
	private static final int MAX_SIDE = 600;
	private int photoType;
	private Bitmap square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);
		photoType = getIntent().getIntExtra("PhotoType", 0);
		square = cropSquare(getIntent().getStringExtra("CropperTempPath"));
		if (square == null) {
			CustomToast.showToast(this, "图片不存在或已损坏,请重新选择", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.cropper_image)).setImageBitmap(square);
		findViewById(R.id.cropper_cancel).setOnClickListener(this);
		findViewById(R.id.cropper_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cropper_confirm) {
			saveAndReturn();
		} else {
			finish();
		}
	}

	private void saveAndReturn() {
		File cutFile = new File(getCacheDir(), "cut_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(cutFile);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.d(TAG, "save failed: " + e.toString());
			CustomToast.showToast(this, "图片保存失败", Toast.LENGTH_SHORT);
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String cutTempPath = cutFile.getAbsolutePath();
		if (photoType == TYPE_AVATAR_CAMERA || photoType == TYPE_AVATAR_LOCAL) {
			MessageCenter.getInstance().sendMessage(new MessageWithString("SETTING_FRAGMENT_UPLOADPHOTIO", cutTempPath));
		} else {
			Intent data = new Intent();
			data.putExtra("CutTempPath", cutTempPath);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/**
	 * Decodes the picture (subsampled so the square is no smaller than needed) and cuts out its centre square.
	 * @return null when the file is missing or not a picture
	 */
	private static Bitmap cropSquare(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			return null;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		if (side > MAX_SIDE) {
			cut = Bitmap.createScaledBitmap(cut, MAX_SIDE, MAX_SIDE, true);
		}
		return cut;
	}
}
