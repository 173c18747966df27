/*
 * Shows the textbook editions of one subject in a grid, taken from the launching intent, and posts
 * the chosen edition to the server after the user confirms a tap. The intent supplies the list, a
 * display name for the title and the subject code "account". onCreate reads these before initView
 * and initAdapter, which use teach, account and list_teaching. A successful reply rebuilds the
 * per-subject book id lists in PreferenceUtils and updates the edition names held by
 * MainApplication. It then returns the decoded edition name through setResult and closes the page.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.DetailTeachingAdapter;
import com.jalvonex.student.bean.AddBookEntity;
import com.jalvonex.student.bean.TeachingMaterialEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.Base64Util;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置科目教材页面
 */
public class DetailTeachingMaterialActivity extends BaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	private LinearLayout ll_subject_teaching_material_bg;

	private TextView tv_teaching_material_name;

	private ImageView img_subject_back;

	private GridView gv_teaching_material;

	/**
	 * Replaced in onCreate by the list from the intent, so this empty list only exists before
	 * that; grid positions index into it.
	 */
	private List<TeachingMaterialEntity> list_teaching = new ArrayList<TeachingMaterialEntity>();

	private DetailTeachingAdapter detailAdapter;

	/**
	 * Subject display name, used only to build the title text.
	 */
	private String teach;
	
	/**
	 * Subject code from the intent; it is passed to the adapter, sent as the account field and
	 * compared with "02", "04" and "05" after a successful save.
	 */
	private String account;

	private static final String TAG = "DetailTeachingMaterialActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_teaching_material);

		// list_teaching and account are dereferenced by the log lines just below, so the launching
		// intent has to supply both.
		list_teaching = (List<TeachingMaterialEntity>) getIntent()
				.getSerializableExtra("list_teaching");
		teach = getIntent().getStringExtra("teach");
		account = getIntent().getStringExtra("account");

		Log.d(TAG, "list_teaching == " + list_teaching.toString());
		Log.d(TAG, "account == " + account.toString());

		// initView reads teach for the title and finds the views that initListener and initAdapter
		// use, so this order must stay.
		initView();

		initListener();

        initAdapter();
	}

	private void initAdapter() {
		detailAdapter = new DetailTeachingAdapter(getApplicationContext(),
				list_teaching,account);
		gv_teaching_material.setAdapter(detailAdapter);
	}

	private void initView() {
		ll_subject_teaching_material_bg = (LinearLayout) findViewById(R.id.ll_subject_teaching_material_bg);
		BackgroundUtils.loadBackground(this, ll_subject_teaching_material_bg,
				R.mipmap.geren_bg1);

		tv_teaching_material_name = (TextView) findViewById(R.id.tv_teaching_material_name);

		img_subject_back = (ImageView) findViewById(R.id.subject_back);

		gv_teaching_material = (GridView) findViewById(R.id.gv_teaching_material);
		
		tv_teaching_material_name.setText("设置"+teach + "教材");
	}

	private void initListener() {
		img_subject_back.setOnClickListener(this);

		gv_teaching_material.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The edition id is captured now so the dialog callback posts the item that was tapped.
		final String editionId = list_teaching.get(position).getId();
		new AlertDialog.Builder(this)
				.setTitle("设置教材").setMessage("是否选择该教材")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button reaches loadData; cancelling sends nothing.
						loadData(editionId, account);
						logData("选择教材页面中点击保存");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
	}

	/**
	 * 提交所选教材。
	 * <p>
	 * 返回码为0时更新各科图书列表和教材名，提示设置成功并关闭页面；
	 * 返回码校验为300000时弹出提示对话框；网络出错时提示网络连接失败。
	 */
	private void loadData(String editionId,final String account) {

		// Both request callbacks hide this loading dialog.
		showDialog("加载中...", DetailTeachingMaterialActivity.class.getName());

		// 提交服务器信息，进行提交
		final AddBookEntity addBookEntity = new AddBookEntity();
		addBookEntity.setUuid(getMIEI());
		addBookEntity.setUserid(MainApplication.getInstance().getUserId_2());
		
		// 小学，还是初中
		addBookEntity.setSmallclass(MainApplication.getInstance()
				.getUserGrade());
		addBookEntity.setAccount(account);
		addBookEntity.setEditionid(editionId);
		addBookEntity.setEdu(MainApplication.getInstance().getAccount());

		Map<String, String> addBookMap = new HashMap<String, String>();
		Gson gson = new Gson();
		// The entity is turned to JSON by Gson, passed through DesDecode.encodeStr and sent as the
		// single form field "biz".
		addBookMap.put(
				"biz",
				DesDecode.getInstance().encodeStr(
						gson.toJson(addBookEntity)));

		Log.d(TAG, "addBookMap == " + addBookMap.toString());

		OkHttpClientManager.postAsyn(UrlConfig.NEWLY_INCREASED_TEACHING_MATERIAL, addBookMap,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(
								DetailTeachingMaterialActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());
						hiddenDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);

							// "status" is compared with the string "0". Other statuses go through
							// checkResponseCode, and only a "300000" result leads to a dialog;
							// anything else ends with just the loading dialog hidden.
							if (jsonObject.get("status").equals("0")) {

								JSONArray jsonArray = (JSONArray) jsonObject
										.get("booklists");

								if (jsonArray != null) {

									// The three subject keys are cleared first, so the loop
									// rebuilds their id lists from this reply alone instead of
									// appending to ids stored by an earlier save.
									PreferenceUtils.getInstance().putData("02",
											"");
									PreferenceUtils.getInstance().putData("04",
											"");
									PreferenceUtils.getInstance().putData("05",
											"");
									// Each book entry's subject code picks which edition-name
									// setter and which preference key it updates; entries with
									// other codes are skipped.
									for (int i = 0; i < jsonArray.length(); i++) {
										final JSONObject jsonObj = (JSONObject) jsonArray
												.opt(i);
										String subject = jsonObj
												.getString("subject");
										String editionid = "";
										switch (subject) {
										case "02":
											MainApplication.getInstance()
													.setEditionNameMath(
															jsonObj.getString("editionname"));
											// Book ids for a subject are joined with commas. With
											// two "02" entries whose bookid is "11" then "12", the
											// first finds an empty value and stores "11", and the
											// second stores "11,12".
											editionid = PreferenceUtils.getInstance().getData("02", "");
											if(TextUtils.isEmpty(editionid)){
												PreferenceUtils.getInstance().putData("02", jsonObj.getString("bookid"));
											}else{
												PreferenceUtils.getInstance().putData("02", editionid+","+jsonObj.getString("bookid"));
											}
											break;

										case "04":
											MainApplication.getInstance()
													.setEditionNamePhysical(
															jsonObj.getString("editionname"));
											editionid = PreferenceUtils.getInstance().getData("04", "");
											if(TextUtils.isEmpty(editionid)){
												PreferenceUtils.getInstance().putData("04", jsonObj.getString("bookid"));
											}else{
												PreferenceUtils.getInstance().putData("04", editionid+","+jsonObj.getString("bookid"));
											}
											break;
										case "05":
											MainApplication
													.getInstance()
													.setEditionNameChemistry(
															jsonObj.getString("editionname"));
											editionid = PreferenceUtils.getInstance().getData("05", "");
											if(TextUtils.isEmpty(editionid)){
												PreferenceUtils.getInstance().putData("05", jsonObj.getString("bookid"));
											}else{
												PreferenceUtils.getInstance().putData("05", editionid+","+jsonObj.getString("bookid"));
											}
											
											break;

										default:
											break;
										}

									}
								}
								
								// The top-level editionname is decoded with Base64Util, while the
								// per-book names above are stored as received.
								String editionName = Base64Util
								.decode(jsonObject.getString("editionname"));
								
								Log.d(TAG, "account======" + account.toString());
								Log.d(TAG, "editionName======" + editionName.toString());
								
								Intent intent = new Intent();
								
								// For the subject being edited, the decoded name overwrites any
								// name the loop set from booklists and is returned under
								// "editionName" with RESULT_OK. For any other account no result is
								// set, but the success toast and finish still run.
								if (account.equals("02")) {// 数学
									intent.putExtra("editionName", editionName);
									
									// 修改数学教材名
									MainApplication.getInstance()
											.setEditionNameMath(editionName);
									
									DetailTeachingMaterialActivity.this.setResult(RESULT_OK, intent);
									
								} else if (account.equals("04")) {// 物理
									
									intent.putExtra("editionName", editionName);
									// 修改物理教材名
									MainApplication.getInstance()
											.setEditionNamePhysical(editionName);
									DetailTeachingMaterialActivity.this.setResult(RESULT_OK, intent);
								} else if (account.equals("05")) {// 化学
								
									intent.putExtra("editionName", editionName);
									// 化学
									MainApplication.getInstance()
											.setEditionNameChemistry(editionName);
									
									DetailTeachingMaterialActivity.this.setResult(RESULT_OK, intent);
									
								}
								CustomToast.showToast(
										DetailTeachingMaterialActivity.this,
										"设置成功", Toast.LENGTH_SHORT);
								finish();
							} else if (MainApplication.getInstance()
									.checkResponseCode(
											jsonObject.getString("status"))
									.equals("300000")) {
								Tools.showDialog(DetailTeachingMaterialActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Releases the background loaded in initView before the superclass teardown.
		BackgroundUtils.releaseBackground(ll_subject_teaching_material_bg);
		super.onDestroy();
	}
}
