/*
 * Lists the device's image folders from MediaStore and hands the host the photos of the tapped
 * folder. loadFolders runs each time the view is created. It groups every image path by bucket
 * name into two lists, folderNames and folders, that share one index. The adapter and the click
 * handler both read by that index. The host must implement OnPageLodingClickListener, because
 * onAttach casts to it.
 */
package com.jalvonex.student.ui.setting.cropper.localphoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.setting.cropper.localphoto.bean.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表: the device's picture folders (MediaStore), newest first; a tap hands the folder's
 * pictures to the host.
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> photoList);
	}

	/**
	 * Set in onAttach; a host that does not implement the interface makes the cast throw
	 * ClassCastException.
	 */
	private OnPageLodingClickListener mListener;
	private final List<String> folderNames = new ArrayList<String>();
	private final List<List<PhotoInfo>> folders = new ArrayList<List<PhotoInfo>>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mListener = (OnPageLodingClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
		ListView listView = (ListView) view.findViewById(R.id.photo_folder_list);
		// The empty view shows when no folder was found, including when the query returned no
		// cursor.
		listView.setEmptyView(view.findViewById(R.id.photo_folder_empty));
		loadFolders();
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mListener.onPageLodingClickListener(folders.get(position));
			}
		});
		return view;
	}

	private void loadFolders() {
		folderNames.clear();
		folders.clear();
		// LinkedHashMap keeps folders in the order their first picture appears, and rows come
		// newest first. Example: rows from Camera, Screenshots and then Camera give Camera (2)
		// followed by Screenshots (1).
		Map<String, List<PhotoInfo>> byFolder = new LinkedHashMap<String, List<PhotoInfo>>();
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				// Rows with no file path are skipped. A null bucket name is still a valid key and
				// groups those images together.
				if (path == null) {
					continue;
				}
				List<PhotoInfo> photos = byFolder.get(folder);
				if (photos == null) {
					photos = new ArrayList<PhotoInfo>();
					byFolder.put(folder, photos);
				}
				photos.add(new PhotoInfo(path));
			}
		} finally {
			cursor.close();
		}
		// Splits the map into the two index-aligned lists that the adapter reads.
		for (Map.Entry<String, List<PhotoInfo>> entry : byFolder.entrySet()) {
			folderNames.add(entry.getKey());
			folders.add(entry.getValue());
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_folder, parent, false);
			}
			List<PhotoInfo> photos = folders.get(position);
			((TextView) convertView.findViewById(R.id.photo_folder_name)).setText(folderNames.get(position));
			((TextView) convertView.findViewById(R.id.photo_folder_count)).setText(photos.size() + "张");
			// A folder list is created only when a photo is added to it, so index 0 always exists
			// and is the folder's newest picture, used as the cover.
			ImageLoader.getInstance().displayImage("file://" + photos.get(0).getPath_absolute(),
					(ImageView) convertView.findViewById(R.id.photo_folder_cover));
			return convertView;
		}
	}
}
