/*
 * Shows the pictures from the "list" argument in a grid and reports a tapped one to the hosting
 * activity, which must implement OnPhotoSelectClickListener because onAttach casts the context to
 * it. The click handler and the adapter share photos and selected: a tap stores its position,
 * redraws the grid so only that cell shows its mark, then passes that PhotoInfo to the host.
 */
package com.jalvonex.student.ui.setting.cropper.localphoto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.setting.cropper.localphoto.bean.PhotoInfo;
import com.jalvonex.student.ui.setting.cropper.localphoto.bean.PhotoSerializable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片列表: the pictures of one folder (argument "list"); a tap marks the picture and hands it to
 * the host.
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(PhotoInfo info);
	}

	private OnPhotoSelectClickListener mListener;
	private List<PhotoInfo> photos;
	private int selected = -1;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface fails here with a ClassCastException.
		mListener = (OnPhotoSelectClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);
		// Needs arguments holding a PhotoSerializable under "list"; photos is set before the
		// adapter that reads it is attached.
		photos = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView gridView = (GridView) view.findViewById(R.id.photo_grid);
		final PhotoAdapter adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selected = position;
				// Redrawing every cell is what hides the mark on the previously selected picture.
				adapter.notifyDataSetChanged();
				mListener.onPhotoSelectClickListener(photos.get(position));
			}
		});
		return view;
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
			}
			// The loader takes a URI, so the absolute path gets the file scheme prefix.
			ImageLoader.getInstance().displayImage("file://" + photos.get(position).getPath_absolute(),
					(ImageView) convertView.findViewById(R.id.photo_grid_image));
			// Set in both directions because a recycled cell may still show another position's
			// mark.
			convertView.findViewById(R.id.photo_grid_selected)
					.setVisibility(position == selected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
