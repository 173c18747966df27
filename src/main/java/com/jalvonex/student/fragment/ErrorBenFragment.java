/*
 * Shows the user's mistake book as a grid of subjects, each with its count of wrongly answered
 * questions, and opens the correction screen for a tapped subject. onCreateView builds the views,
 * posts an encoded request to the answer-result endpoint and fills the grid from the JSON reply
 * through ErrorSubjectAdapter; onResume reloads the list on every return after the first. The
 * tapped grid index is kept in position so that a DeleteErrorQuestionBean event can lower that
 * subject's count without a reload. EventBus registration spans onCreateView to onDestroyView, and
 * the left button posts an OPEN_LEFT_MENU message.
 */
package com.jalvonex.student.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.ErrorSubjectAdapter;
import com.jalvonex.student.bean.DeleteErrorQuestionBean;
import com.jalvonex.student.bean.ErrorSubjectResponse;
import com.jalvonex.student.bean.ErrorbenEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.setting.WrongResolutionActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorBenFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private ImageView errorben_left;
    private static final String TAG = "ErrorBenFragment";
    /**
     * Backing rows for the grid; the response handler appends to it, so it must be cleared before
     * any reload or subjects would appear twice.
     */
    private List<ErrorSubjectResponse> list_subject;
    private ErrorSubjectResponse errorSubjectResponse;
    private GridView gv_error_subject;
    private ErrorSubjectAdapter errorSubjectAdapter;
    /**
     * Counts onResume calls; it is 0 only for the first resume, which directly follows the load
     * started in onCreateView, so that resume skips reloading and later ones clear and refetch.
     */
    private int tag=0;
    private LinearLayout error_ben_empty_ll;
    /**
     * Index of the last tapped grid cell, set in onItemClick and read when a deletion event
     * arrives; it is 0 before any tap.
     */
    public int position;
    private LinearLayout ll_errorben_bg;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_errorben, container, false);
        // initView must come first: it creates list_subject and looks up the views that the
        // response handler and setAdapter use.
        initView();
        initData();
        setAdapter();
        initListener();
        return view;
    }

    private void setAdapter() {
        errorSubjectAdapter = new ErrorSubjectAdapter(getActivity());
        gv_error_subject.setAdapter(errorSubjectAdapter);
        // A ColorDrawable with color 0 is fully transparent, so tapped cells show no selection
        // highlight.
        gv_error_subject.setSelector(new ColorDrawable(0));
        gv_error_subject.setOnItemClickListener(this);
    }


    /**
     * EventBus delivers each posted DeleteErrorQuestionBean here on the main thread; it subtracts
     * one from the subject at the last tapped index and pushes the list again, so a count of 3
     * becomes 2 without a network call. The bounds check skips the update when the list is shorter
     * than that index, as right after onResume clears it.
     */
    public void onEventMainThread(DeleteErrorQuestionBean deleteErrorQuestionBean){
        if(position<list_subject.size()){
            list_subject.get(position).flasecount=list_subject.get(position).flasecount-1;
            errorSubjectAdapter.setList(list_subject);
        }
    }
    private void initData() {
        showDialog("加载中...",ErrorBenFragment.class.getName());
        Map<String, String> errorListMap = new HashMap<String, String>();
        ErrorbenEntity errorbenEntity = new ErrorbenEntity();
        errorbenEntity.setUuid(getMIEI());
        errorbenEntity.setUserid(MainApplication.getInstance().getUserId_2());
        Gson gson = new Gson();
        // The request carries one form field, biz, holding the Gson JSON of the device id and user
        // id after it has passed through DesDecode's encodeStr.
        errorListMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(errorbenEntity)));
        Log.d(TAG, "errorListMap" + errorListMap.toString());
        loadData(UrlConfig.ERRORBEN_ANSWER_RESULT, errorListMap);
    }

    /**
     * Posts the form asynchronously; the loading dialog opened by initData is hidden in both the
     * error and the success callback.
     */
    private void loadData(String errorbenUrl, Map<String, String> errorListMap) {
        OkHttpClientManager.postAsyn(errorbenUrl, errorListMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse======" + response.toString());
                hiddenDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status "0" means success here; any other status goes through
                    // checkResponseCode, and only the result "300000" leads to Tools.showDialog.
                    if (jsonObject.getString("status").equals("0")) {
                        JSONArray jsonAry = (JSONArray) jsonObject.get("answerResultPO");
                        int len = jsonAry.length();
                        // A non-empty array hides the empty-state layout and appends one row per
                        // element; an empty one shows that layout and leaves the adapter's current
                        // rows as they are.
                        if(len>0){
                            error_ben_empty_ll.setVisibility(View.GONE);

                        if (jsonAry != null || !jsonAry.equals("")) {
                            for (int i = 0; i < jsonAry.length(); i++) {
                                errorSubjectResponse = new ErrorSubjectResponse();
                                JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
                                errorSubjectResponse.subjectid = jsonObj.getString("subjectid");
                                // flasecount is read as a string and parsed with Integer.parseInt,
                                // so the field must hold a decimal integer such as "4".
                                errorSubjectResponse.flasecount = Integer.parseInt(jsonObj.getString("flasecount"));
                                list_subject.add(errorSubjectResponse);
                            }
                            Log.d(TAG, "list_subject == " + list_subject.toString());
                            errorSubjectAdapter.setList(list_subject);
                        }
                     }else{
                            error_ben_empty_ll.setVisibility(View.VISIBLE);
                        }
                    } else
                         if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                            Tools.showDialog(getActivity());
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        errorben_left.setOnClickListener(this);
    }

    private void initView() {
        ll_errorben_bg = (LinearLayout) view.findViewById(R.id.ll_errorben_bg);
        BackgroundUtils.loadBackground(getActivity(),ll_errorben_bg, R.mipmap.geren_bg1);

        list_subject = new ArrayList<>();
        errorben_left = (ImageView) view.findViewById(R.id.errorben_left);
        gv_error_subject = (GridView) view.findViewById(R.id.error_subject_grid);
        error_ben_empty_ll = (LinearLayout) view.findViewById(R.id.message_error_ben_ll);


    }



    public void onEvent(MsgNotify msg){

    }

    /**
     * Factory with no arguments; the fragment reads nothing from a Bundle.
     */
    public static ErrorBenFragment newInstance() {
        ErrorBenFragment errorBenFragment = new ErrorBenFragment();
        return errorBenFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.errorben_left:
                MsgNotify msgNotify=new MsgNotify();
                msgNotify.type=MsgConstant.OPEN_LEFT_MENU;
                EventBus.getDefault().post(msgNotify);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register in onCreateView, so each new view registers once
        // and no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the background that initView loaded into ll_errorben_bg.
        BackgroundUtils.releaseBackground(ll_errorben_bg);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume sees tag 0 and only increments it; the second sees 1, clears
        // the rows and calls initData for a fresh load.
        if(tag!=0){
            list_subject.clear();
            initData();
        }
        tag++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position=position;
        /**
         * 跳转铺导做错页面
         */
        if(position<list_subject.size()){
        // A subject with zero or fewer wrong questions only shows a toast; otherwise
        // WrongResolutionActivity gets the subject id and the count as extras.
        if(Integer.valueOf(list_subject.get(position).flasecount)<=0){
            CustomToast.showToast("该科目下没有错题");
        }else{
        Intent intent = new Intent(getActivity(), WrongResolutionActivity.class);
        intent.putExtra("subjectid", list_subject.get(position).subjectid);
        intent.putExtra("count", list_subject.get(position).flasecount);
        startActivity(intent);
        }}
    }
}
