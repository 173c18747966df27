/*
 * Supplies list rows built from a list of StudyRoadResponse entries, reusing each row's child
 * views through a ViewHolder kept in the row's tag. For every row, getView shows or hides a
 * selection marker, then fills an icon and two text fields according to the entry's type string.
 * Type "4" uses the current user's account, photo and nickname from MainApplication. Types "1" to
 * "3" turn the entry's content into deadline lines with a fixed icon and label, and any other type
 * shows the entry's own image URL, account and nickname.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.StudyRoadResponse;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.view.CircleImageView;

import java.util.List;

public class StudyRoadAdapter extends BaseAdapter {

	/**
	 * Stored as passed in, with no copy made; getCount and getView read it directly, so it must
	 * not be null.
	 */
	private List<StudyRoadResponse> list;
	private Context context;
	private String starttime;
	private String endtime;

	public StudyRoadAdapter(Context context, List<StudyRoadResponse> datas) {
		super();
		this.list = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it names a slot rather than a stable entry.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder;

		if (view == null) { // checks if there is a view that can be reused

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with a null parent, so the layout root gets no layout params from a parent.
			view = inflater.inflate(R.layout.study_road_item, null);

			viewHolder = new ViewHolder();

			viewHolder.tv_subject_date = (TextView) view
					.findViewById(R.id.tv_study_road_subject_date);
			viewHolder.tv_subject_name = (TextView) view
					.findViewById(R.id.tv_study_road_subject_name);

			viewHolder.tv_name = (TextView) view
					.findViewById(R.id.tv_study_road_name);
			viewHolder.iv_subject_icon = (CircleImageView) view
					.findViewById(R.id.study_road_subject_icon);
			viewHolder.view = (ImageView) view
					.findViewById(R.id.ll_study_road_view);
			// The holder is kept in the tag so a recycled row can skip the findViewById lookups.
			view.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) view.getTag();
		}

		final StudyRoadResponse bean = list.get(position);

		// Both branches set visibility because rows are recycled; setting only one would leave the
		// previous row's marker state.
		if (bean.isSelected()) {
			viewHolder.view.setVisibility(View.VISIBLE);
		} else {
			viewHolder.view.setVisibility(View.GONE);
		}

		// getType() must not be null. Type "4" is not part of the 1/2/3 chain below and is kept
		// out of its final else, which would blank the texts set here.
		if (bean.getType().equals("4")) {
			viewHolder.tv_subject_date.setText("账号:"
					+ MainApplication.getInstance().getCurUserAccount());
			String url = MainApplication.getInstance().getPhotoUrl();
			// Only non-empty URLs starting with "http" are loaded; otherwise the drawable is
			// cleared so a recycled row drops its old image.
			if (url != null && !url.equals("") && url.startsWith("http")) {
				OkHttpClientManager.getDisplayImageDelegate().displayImage(
						viewHolder.iv_subject_icon, url);
			} else {
				viewHolder.iv_subject_icon.setImageDrawable(null);
			}
			viewHolder.tv_name.setVisibility(View.GONE);
			viewHolder.tv_subject_name.setText("昵称:"
					+ MainApplication.getInstance().getUserNickName());
		}

		// content format: "name:deadline:daysLeft#name:deadline:daysLeft..."
		if (bean.getType().equals("1")) {
			String subjectcontent = bean.getContent();
			// Example: "A:X:5#B:Y:12" gives two segments, and the first becomes
			// "A:截止日期:X\n剩余5天\n". Each segment needs at least three colon parts or indexing throws
			// ArrayIndexOutOfBoundsException, extra parts are ignored, and a colon inside a name
			// shifts every later field.
			String[] subjectarray = subjectcontent.split("\\#");
			StringBuffer subjectappend = new StringBuffer();
			for (int i = 0; i < subjectarray.length; i++) {
				String[] subjectarray1 = subjectarray[i].split("\\:");
				subjectappend.append(subjectarray1[0] + ":截止日期:"
						+ subjectarray1[1] + "\n剩余" + subjectarray1[2] + "天\n");
			}
			String subjectbuy = subjectappend.toString();
			viewHolder.tv_subject_date.setText(subjectbuy);
			viewHolder.iv_subject_icon.setImageResource(R.mipmap.buy_subject_icon);
			viewHolder.tv_subject_name.setText("学科");
		} else if (bean.getType().equals("2")) {
			// Same parsing as type "1"; only the icon and label differ.
			String steamcontent = bean.getContent();
			String[] steamarray = steamcontent.split("\\#");
			StringBuffer steamappend = new StringBuffer();
			for (int i = 0; i < steamarray.length; i++) {
				String[] steamarray1 = steamarray[i].split("\\:");
				steamappend.append(steamarray1[0] + ":截止日期:" + steamarray1[1]
						+ "\n剩余" + steamarray1[2] + "天\n");
			}
			String steambuy = steamappend.toString();
			viewHolder.tv_subject_date.setText(steambuy);
			viewHolder.iv_subject_icon.setImageResource(R.mipmap.buy_steam_icon);
			viewHolder.tv_subject_name.setText("STEAM");
		} else if (bean.getType().equals("3")) {
			// Same parsing again, with the redeem-code icon and label.
			String redeemCodecontent = bean.getContent();
			String[] redeemcodearray = redeemCodecontent.split("\\#");
			StringBuffer redeemcodeappend = new StringBuffer();
			for (int i = 0; i < redeemcodearray.length; i++) {
				String[] redeemcodearray1 = redeemcodearray[i].split("\\:");
				redeemcodeappend.append(redeemcodearray1[0] + ":截止日期:"
						+ redeemcodearray1[1] + "\n剩余" + redeemcodearray1[2]
						+ "天\n");
			}
			String redeemcodebuy = redeemcodeappend.toString();
			viewHolder.tv_subject_date.setText(redeemcodebuy);
			viewHolder.iv_subject_icon.setImageResource(R.mipmap.redeem_code_icon);
			viewHolder.tv_subject_name.setText("兑换码");
		} else if (!bean.getType().equals("4")) {

			String url = bean.getUrl();
			if (url != null && !url.equals("") && url.startsWith("http")) {
				OkHttpClientManager.getDisplayImageDelegate().displayImage(
						viewHolder.iv_subject_icon, url);
			} else {
				viewHolder.iv_subject_icon.setImageDrawable(null);
			}

			// An empty value blanks its text, so a recycled row keeps nothing of the previous row.
			String userAccount = bean.getAccount();
			if (userAccount != null && !userAccount.equals("")) {
				viewHolder.tv_subject_name.setText("账号：" + userAccount);
			} else {
				viewHolder.tv_subject_name.setText("");
			}

			String nickName = bean.getNickname();
			if (nickName != null && !nickName.equals("")) {
				viewHolder.tv_subject_date.setText("昵称：" + nickName);
			} else {
				viewHolder.tv_subject_date.setText("");
			}

		}
	    return view;
	}

	/**
	 * Holds the child views of one inflated row; getView creates one per newly inflated view and
	 * reads it back from the tag on reuse.
	 */
	class ViewHolder {
		CircleImageView iv_subject_icon;
		TextView tv_subject_date;
		TextView tv_subject_name;
		TextView tv_name;
		ImageView view;
	}
}
