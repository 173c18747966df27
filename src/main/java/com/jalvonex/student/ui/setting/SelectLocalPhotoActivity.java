/*
 * Lets the user pick one local image in two steps, a folder list and then the photos of one
 * folder, and returns its absolute path to the caller. PhotoFolderFragment reports a chosen folder
 * through onPageLodingClickListener, which hides the list and pushes a PhotoFragment.
 * PhotoFragment reports each tap through onPhotoSelectClickListener. backInt records the depth, 0
 * for the folder list and 1 for the photo grid, and both back paths use it. The done button checks
 * the file and sends its path back in the "LocalPhoto" extra with RESULT_OK.
 */
package com.jalvonex.student.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.setting.cropper.localphoto.PhotoFolderFragment;
import com.jalvonex.student.ui.setting.cropper.localphoto.PhotoFragment;
import com.jalvonex.student.ui.setting.cropper.localphoto.bean.PhotoInfo;
import com.jalvonex.student.ui.setting.cropper.localphoto.bean.PhotoSerializable;
import com.jalvonex.student.ui.setting.cropper.localphoto.util.CheckImageLoaderConfiguration;

import java.util.List;

/**
 * 选择图片
 */
public class SelectLocalPhotoActivity extends BaseActivity implements PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener
{
	private ImageView btnback;
	private TextView btnright, title;
	private PhotoFolderFragment photoFolderFragment;
	private FragmentManager manager;
	/**
	 * Holds the value of the "count" extra, default 0, which is passed unchanged to each
	 * PhotoFragment.
	 */
	private int count = 0;
	private int backInt = 0;
	/**
	 * Last photo reported by PhotoFragment; it is null until a tap and is cleared by the header
	 * back button.
	 */
	PhotoInfo mSelectPhoto;
	/**
	 * The launching intent is reused as the result intent, so its own extras go back together with
	 * "LocalPhoto".
	 */
	private Intent lastIntent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localphoto_selectphoto);
        lastIntent = this.getIntent();
        // Fills the shared DisplayMetrics held by MainApplication with this display's values.
        getWindowManager().getDefaultDisplay().getMetrics(MainApplication.getDisplayMetrics());
        count = getIntent().getIntExtra("count", 0);
        manager = getSupportFragmentManager();
        btnback = (ImageView) findViewById(R.id.header_iv_left);
        btnright = (TextView) findViewById(R.id.header_tv_right);
        btnright.setText("完成");
		title = (TextView) findViewById(R.id.header_tv_title);

        btnback.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				if(backInt == 0){
					finish();
				}else if(backInt == 1){
					backInt --;
					mSelectPhoto = null;
					btnright.setVisibility(View.GONE);
					title.setText("请选择相册");
					FragmentTransaction beginTransaction = manager.beginTransaction();
					beginTransaction.show(photoFolderFragment).commit();
					// popBackStack(0, 0) pops the entries above the one with id 0 but keeps that
					// entry, so the folder fragment added in onCreate stays while the photo
					// fragment is removed.
					manager.popBackStack(0, 0);
				}
			}
        });
        btnright.setVisibility(View.GONE);
        btnright.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				if (mSelectPhoto == null) {
					Toast.makeText(SelectLocalPhotoActivity.this,"请选择一张图片", Toast.LENGTH_SHORT).show();
				}else{
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inJustDecodeBounds reads only the image header, so no bitmap is
						// allocated; outMimeType stays null when the file is missing or is not a
						// decodable image.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mSelectPhoto.getPath_absolute(), options);
						if (options.outMimeType == null) {
							Toast.makeText(SelectLocalPhotoActivity.this,"图片不存在或已损坏,请重新选择", Toast.LENGTH_SHORT).show();
						} else {
							lastIntent.putExtra("LocalPhoto", mSelectPhoto.getPath_absolute());
							setResult(Activity.RESULT_OK, lastIntent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SelectLocalPhotoActivity.this,"图片不存在或已损坏,请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			}
        });
        title.setText("请选择相册");
        photoFolderFragment = new PhotoFolderFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.body, photoFolderFragment);
        // This first back-stack entry is the one that popBackStack(0, 0) keeps.
        transaction.addToBackStack(null);
        transaction.commit();
        
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    @Override
    public void onPageLodingClickListener(List<PhotoInfo> photoList)
    {
        // The transaction started here is never used; the hide and the add below run as two
        // separate commits.
        manager.beginTransaction();
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        PhotoSerializable serializable = new PhotoSerializable();
        serializable.setList(photoList);
        bundle.putInt("count", count);
        bundle.putSerializable("list", serializable);
        photoFragment.setArguments(bundle);
        FragmentTransaction beginTransaction2 = manager
                .beginTransaction();
        beginTransaction2.hide(photoFolderFragment).commit();
        beginTransaction2 = manager.beginTransaction();
        beginTransaction2.add(R.id.body, photoFragment);
        beginTransaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction2.addToBackStack(null);
        beginTransaction2.commit();
        // The depth becomes 1, and the done button appears only while the photo grid is shown.
        backInt++;
        btnright.setVisibility(View.VISIBLE);
    }

	@Override
	public void onPhotoSelectClickListener(PhotoInfo info) {
		mSelectPhoto = info;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back at depth 0 closes the screen; at depth 1 it returns to the folder list the same way
		// the header button does. The method returns false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK && backInt == 0){
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK && backInt == 1){
			backInt --;
			title.setText("请选择相册");
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoFolderFragment).commit();
			manager.popBackStack(0, 0);
		}
		return false;
	}
}
