/*
 * Lists the subjects with wrong answers, one row per subject showing its icon and a "共N题" count.
 * The caller supplies data through setList, which swaps the list and asks the view to redraw. A
 * null list gives zero rows. getView maps subject id "02", "04" or "05" to an icon and shows that
 * row's flasecount.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.ErrorSubjectResponse;

import java.util.ArrayList;
import java.util.List;

public class ErrorSubjectAdapter extends BaseAdapter {
    private Context mContext;
    private List<ErrorSubjectResponse> errorSubjectList = new ArrayList<>();
    /**
     * Icon order matches the branches in getView: index 0 for "02", 1 for "04" and 2 for "05".
     */
    private int[] subjectIcon = {R.mipmap.errorben_math, R.mipmap.errorben_physics, R.mipmap.errorben_chemistry};

    public ErrorSubjectAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes the list view call getCount
     * and getView again.
     */
    public void setList(List<ErrorSubjectResponse> errorSubjectList) {
        this.errorSubjectList = errorSubjectList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check lets setList(null) show an empty list instead of failing.
        return errorSubjectList == null ? 0 : errorSubjectList.size();
    }

    @Override
    public Object getItem(int i) {
        return errorSubjectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds only the bean of the row bound most recently; each getView call overwrites it.
     */
    private ErrorSubjectResponse subjectBean;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        subjectBean = errorSubjectList.get(i);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_errorben_subject_item, null);
            viewHolder.iv_subject_icon = (ImageView) view.findViewById(R.id.iv_subject_icon);
            viewHolder.tv_error_num = (TextView) view.findViewById(R.id.tv_subject_errornum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null row shows "共0题" and returns early, leaving the icon untouched.
        if (subjectBean == null || subjectBean.equals("")) {
            viewHolder.tv_error_num.setText("共0题");
            return view;
        }
        // For example, subjectid "04" with flasecount 7 shows the physics icon and "共7题". Ids
        // outside the three cases leave both views as the layout or a recycled row left them.
        if (subjectBean.subjectid.equals("02")) {
            viewHolder.iv_subject_icon.setImageResource(subjectIcon[0]);
            viewHolder.tv_error_num.setText("共" + subjectBean.flasecount + "题");
        } else if (subjectBean.subjectid.equals("04")) {
            viewHolder.iv_subject_icon.setImageResource(subjectIcon[1]);
            viewHolder.tv_error_num.setText("共" + subjectBean.flasecount + "题");
        } else if (subjectBean.subjectid.equals("05")) {
            viewHolder.iv_subject_icon.setImageResource(subjectIcon[2]);
            viewHolder.tv_error_num.setText("共" + subjectBean.flasecount + "题");
        }
        return view;
    }

    class ViewHolder {
        private ImageView iv_subject_icon;
        private TextView tv_error_num;
    }
}
