/*
 * Shows a ranking list in which each row has a player's nickname, score, rank and avatar. The
 * caller's list is kept by reference and read on each bind. Avatars load from a URL with Picasso,
 * or use a built-in image when the photo string is empty.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.PlanteRankResponse;
import com.jalvonex.student.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlanteRankResponse> list_rank = new ArrayList<>();

    /**
     * Because the list is not copied, changes made to it by the caller show up after the list view
     * redraws.
     */
    public RankListAdapter(Context context, List<PlanteRankResponse> list) {
        mContext = context;
        list_rank = list;
    }

    @Override
    public int getCount() {
        return list_rank.size();
    }

    @Override
    public Object getItem(int i) {
        return list_rank.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row views are looked up once when the row is inflated, then reused through the
            // holder in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.planet_rank_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_rank_score = (TextView) convertView.findViewById(R.id.tv_rank_score);
            viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            viewHolder.iv_rank_photo = (CircleImageView) convertView.findViewById(R.id.rank_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlanteRankResponse info = list_rank.get(i);
        viewHolder.tv_name.setText(info.getNickname());
        // The unit "分" is added after the grade; for example, a grade of 95 shows "95分".
        viewHolder.tv_rank_score.setText(info.getGrade() + "分");
        viewHolder.tv_rank.setText(info.getSort());
        // Only an empty string selects the default avatar. Any other value is passed to Picasso as
        // the image address and loaded into the circular view once the download finishes.
        if (list_rank.get(i).getPhoto().equals("")) {
            viewHolder.iv_rank_photo.setImageResource(R.mipmap.touxiang);
        } else {
            Picasso.with(mContext).load(info.getPhoto()).into(viewHolder.iv_rank_photo);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_rank_score;
        TextView tv_rank;
        CircleImageView iv_rank_photo;
    }
}
