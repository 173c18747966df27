/*
 * Shows the textbook editions available for one subject as a grid, with each cell showing an
 * edition name. For subject ids "02", "04" and "05", getView compares each entity's edition name
 * with the edition saved for that subject on the MainApplication singleton. The matching cell gets
 * the selected icon and the others get the normal icon. For any other subject id, the icon is
 * never set by this adapter. The subject id is fixed at construction, so showing a different
 * subject needs a new adapter.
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
import com.jalvonex.student.bean.TeachingMaterialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：每个具体的科目教材版本的选择适配
 */

public class DetailTeachingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This default list is replaced by the constructor's argument, which is kept by reference
     * rather than copied.
     */
    private List<TeachingMaterialEntity> list_teaching = new ArrayList<>();
    private String subject;

    public DetailTeachingAdapter(Context context, List<TeachingMaterialEntity> teachingList, String subjectId) {
        mContext = context;
        list_teaching = teachingList;
        subject = subjectId;
    }

    @Override
    public int getCount() {
        return list_teaching.size();
    }

    @Override
    public Object getItem(int i) {
        return list_teaching.get(i);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_teaching_gridview_item, null);
            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.img_teaching);
            viewHolder.tv_edition_name1 = (TextView) convertView.findViewById(R.id.tv_teaching_name1);
            viewHolder.tv_edition_name2 = (TextView) convertView.findViewById(R.id.tv_teaching_name2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TeachingMaterialEntity teachingEntity = list_teaching.get(i);
        String nowTeachingEdition = teachingEntity.getEditionname();
        // Only these three subject ids touch the icon. Other ids keep whatever image the inflated
        // layout or the previous binding of a recycled cell left.
        if (subject.equals("02") || subject.equals("04") || subject.equals("05")) {
            String localTeachingEdition;
            if (subject.equals("02")) {
                // Each subject reads its own saved edition, so choosing a math edition does not
                // change which physics edition shows as selected.
                localTeachingEdition = MainApplication.getInstance().getEditionNameMath();
            } else if (subject.equals("04")) {
                localTeachingEdition = MainApplication.getInstance().getEditionNamePhysical();
            } else if (subject.equals("05")) {
                localTeachingEdition = MainApplication.getInstance().getEditionNameChemistry();
            } else {
                localTeachingEdition = "-1";
            }
            // Selection is an exact string match. For example, with subject "04" and a saved
            // physics edition equal to this entity's edition name, the cell gets the select icon,
            // and every other physics cell gets the normal icon.
            if (localTeachingEdition.equals(nowTeachingEdition)) {
                viewHolder.iv_picture.setImageResource(R.mipmap.subject_teaching_material_select_icon);
            } else {
                viewHolder.iv_picture.setImageResource(R.mipmap.subject_teaching_material_normal_icon);
            }
        }
        // Both text views get the same edition name.
        viewHolder.tv_edition_name1.setText(nowTeachingEdition);
        viewHolder.tv_edition_name2.setText(nowTeachingEdition);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_picture;
        TextView tv_edition_name1;
        TextView tv_edition_name2;
    }

}
