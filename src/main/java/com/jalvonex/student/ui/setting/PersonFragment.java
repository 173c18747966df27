/*
 * Shows the signed-in user's profile screen and lets the user change the avatar and the nickname.
 * onCreateView inflates the layout, registers with EventBus and with MessageCenter under
 * "SETTING_FRAGMENT_UPLOADPHOTIO", then fills the views from MainApplication. A picked image path
 * arrives through getMessage, and changePhotoHandler Base64-encodes and uploads it. On success,
 * loadData posts the returned picture URL to the user-info endpoint, so the two requests always
 * run in that order. Nickname edits come back through onActivityResult, and onDestroy undoes both
 * registrations made in onCreateView.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SupplementInfoEntity;
import com.jalvonex.student.bean.UploadPictureEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.fragment.BaseFragment;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.BaseMessage;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.MessageCenter;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.MessageListenerDelegate;
import com.jalvonex.student.ui.setting.cropper.localphoto.msg.MessageWithString;
import com.jalvonex.student.utils.Base64Util;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.StringUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener, MessageListenerDelegate {

	private static final String TAG = "PersonFragment";
	private View view;
	/**
	 * A single MsgNotify is reused for every left-menu click; only its type is set before each
	 * post.
	 */
	private MsgNotify msgNotify = new MsgNotify();
	private LinearLayout studyRoadLayout, myGradeLayout, mySubjectLayout, ll_my_bindidcard, ll_set,
			binderPhoneLayout, changePasswordLayout;
	private TextView study_days, tvNickname;
	private CircleImageView changePhoto;
	/**
	 * Holds the picture URL returned by the upload request, kept after loadData is called with it.
	 */
	private String picUrl;
	private ImageView person_left;
	/**
	 * Base64 text of the last chosen image, rebuilt on each changePhotoHandler call.
	 */
	private String picsEncode;

	public static PersonFragment newInstance() {
		PersonFragment fragment = new PersonFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_person, container, false);
		EventBus.getDefault().register(this);
		// This key must match the msgId tested in getMessage and the key removed in onDestroy and
		// onListenerExit.
		MessageCenter.getInstance().registerListener(this, "SETTING_FRAGMENT_UPLOADPHOTIO");

		// initView must run before initListener, because initListener calls setOnClickListener on
		// the fields that initView assigns.
		initView();
		initListener();
		return view;
	}
	
	private void initListener() {
		studyRoadLayout.setOnClickListener(this);
		myGradeLayout.setOnClickListener(this);
		mySubjectLayout.setOnClickListener(this);
		ll_my_bindidcard.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		binderPhoneLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		changePhoto.setOnClickListener(this);
		tvNickname.setOnClickListener(this);
		person_left.setOnClickListener(this);
	}
	
	public void initView(){
		// 成长之路layout
		studyRoadLayout = (LinearLayout) view.findViewById(R.id.ll_study_road);
		// 我的年级layout
		myGradeLayout = (LinearLayout) view.findViewById(R.id.ll_my_grade);
		// 我的教材layout
		mySubjectLayout = (LinearLayout) view
				.findViewById(R.id.ll_my_subject);
		// 我的身份证id layout
		ll_my_bindidcard = (LinearLayout) view
				.findViewById(R.id.ll_my_bindidcard);
		// 设置layout
		ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
		// 开通状态
		study_days = (TextView) view.findViewById(R.id.study_days);
		// 绑定手机号layout
		binderPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_binder_phone);
		// 修改密码 layout
		changePasswordLayout = (LinearLayout) view
				.findViewById(R.id.ll_change_password);
		// 修改头像/头像
		changePhoto = (CircleImageView) view.findViewById(R.id.change_photo);
		// 修改昵称/昵称
		tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		// 左侧按钮
		person_left = (ImageView) view.findViewById(R.id.person_left);
		
		// The nickname is read now but applied after the pay state; a null nickname shows the
		// fixed fallback text instead.
		String nickName = MainApplication.getInstance().getUserNickName();
		//开通状态
		if(MainApplication.getInstance().getIspay().equals("0")){
			// Reached when getIspay() is "0"; for any value other than "0" or "1" neither branch
			// runs and study_days keeps its layout text.
			study_days.setText("未开启");
		}else if(MainApplication.getInstance().getIspay().equals("1")){
			study_days.setText("已开启");
		}
		
		//昵称
		if(nickName != null){
			tvNickname.setText(nickName);
		}else{
			tvNickname.setText("STARTREK");
		}
		
		String url = MainApplication.getInstance().getPhotoUrl();
		// Only a non-empty URL starting with "http" is loaded, so a missing or relative value
		// leaves the layout's default avatar.
		if(url != null && !url.equals("") && url.startsWith("http")){
			OkHttpClientManager.getDisplayImageDelegate().displayImage(changePhoto, url);
		}
	}
	
	/**
	 * 提交新头像地址以更新用户信息
	 * 
	 */
	private void loadData(String uploadUrl,final String picUrl) {
		// Called only from the upload callback in changePhotoHandler, once the server has returned
		// a picture URL; the dialog shown here is hidden in both callbacks.
		showDialog("加载中...", PersonFragment.class.getName());
		SupplementInfoEntity supplementInfoEntity = new SupplementInfoEntity();
		supplementInfoEntity.setUuid(getMIEI());
		supplementInfoEntity.setUserid(MainApplication.getInstance().getUserId_2());
		supplementInfoEntity.setPhoto(picUrl);
		
		Map<String, String> uploadMap = new HashMap<String, String>();
		Gson gson = new Gson();
		// The entity JSON is passed through DesDecode's encodeStr and sent as the single form
		// field "biz".
		uploadMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(supplementInfoEntity)));
		Log.d(TAG, "uploadMap======" + uploadMap.toString());
		OkHttpClientManager.postAsyn(uploadUrl,
				uploadMap,
				new OkHttpClientManager.ResultCallback<String>() {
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
							// Status "0" counts as success: the avatar view then loads picUrl from
							// the network and a toast confirms the change.
							if (jsonObject.getString("status").equals("0")) {
								OkHttpClientManager.getDisplayImageDelegate().displayImage(changePhoto, picUrl);
							CustomToast.showToast(getActivity(), "修改成功", Toast.LENGTH_SHORT);
						} else {
							// Any other status goes through checkResponseCode; only the result
							// "300000" leads to Tools.showDialog, and other codes show nothing.
							String status = MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
							if (status.equals("300000")) {
								Tools.showDialog(getActivity());
							}
						}
					} catch (JSONException e) {
						// A non-JSON body or a missing status key ends here with only a stack
						// trace, after the dialog has already been hidden.
						e.printStackTrace();
					}
				}
		});
	}
	
	/**
	 * EventBus subscriber method for MsgNotify; its empty body means posts change nothing here,
	 * including the OPEN_LEFT_MENU one this fragment sends.
	 */
	public void onEvent(MsgNotify msg) {

	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Only this branch uses startActivityForResult, with request code 0, which
		// onActivityResult checks.
		case R.id.tv_nickname:
			logData("用户昵称");
			intent.setClass(getActivity(), EditNameActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.person_left:
			// Opening the side menu is left to whichever EventBus subscriber handles
			// OPEN_LEFT_MENU.
			msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
			EventBus.getDefault().post(msgNotify);
			break;
		case R.id.change_photo:
			logData("头像");
			// The image chosen there reaches this fragment later through MessageCenter, not
			// through an activity result.
			intent.setClass(getActivity(), SelectPicPopupWindow.class);
			startActivity(intent);
			break;
		case R.id.ll_study_road:
			logData("成长之路");
			intent.setClass(getActivity(), StudyRoadActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_grade:
			logData("我的年级");
			intent.setClass(getActivity(), ModifyGradeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_subject:
			logData("我的教材");
			intent.setClass(getActivity(), MySubjectActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_my_bindidcard:
			logData("我的身份证ID");
			intent.setClass(getActivity(), BindIdCardActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_binder_phone:
			logData("绑定手机号");
			intent.setClass(getActivity(), BindPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_change_password:
			logData("修改密码");
			intent.setClass(getActivity(), ModifyPsdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set:
			logData("设置");
			intent.setClass(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request code 0 and result code 0 with a data intent. The new nickname is
		// read from the "bundle" extra, shown, and stored in MainApplication so that initView
		// shows it next time.
		if (requestCode == 0) {
			if (resultCode == 0) {
				if (data != null) {
					Bundle bundle = data.getBundleExtra("bundle");
					String nickName = bundle.getString("nickName");
					tvNickname.setText(nickName);
					MainApplication.getInstance().setUserNickName(nickName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Removes the same key registered in onCreateView, alongside the EventBus unregister,
		// before the fragment is destroyed.
		MessageCenter.getInstance().removeListenerFromMessage(this, "SETTING_FRAGMENT_UPLOADPHOTIO");
		super.onDestroy();
	}

	@Override
	public void onListenerExit() {
		// Removes only the MessageCenter listener; the EventBus registration stays until
		// onDestroy.
		MessageCenter.getInstance().removeListenerFromMessage(this, "SETTING_FRAGMENT_UPLOADPHOTIO");
	}

	@Override
	public void getMessage(BaseMessage message) {
		String msgId = message.getMsgId();
		final String CALLBACK_FOR_UPLOAD_PIC = "SETTING_FRAGMENT_UPLOADPHOTIO";
		// Messages with other ids are ignored. A matching message is cast to MessageWithString, so
		// the sender must use that type, and its string is the local image path.
		if (msgId.equals(CALLBACK_FOR_UPLOAD_PIC)) {
			String pathStr = ((MessageWithString) message).getString();
			Log.d(TAG, "pathStr == " + pathStr);
			changePhotoHandler(pathStr);
		}
	}

	public void changePhotoHandler(final String pathStr) {
		File file = new File(pathStr);
		Log.d(TAG, "file == " + file.toString());
		String fileName = file.getName(); 
		Log.d(TAG, "fileName == " + fileName.toString());
		// The extension keeps its dot; for example, "crop_01.jpg" yields ".jpg", which is sent as
		// extname.
		String postfix = fileName.substring(fileName.lastIndexOf("."));
		Log.d(TAG, "postfix == " + postfix.toString());
		// A missing file only shows a toast; no request is made and no dialog appears.
		if (!file.exists()) {
			CustomToast.showToast(getActivity(), "文件不存在，请修改文件路径", Toast.LENGTH_SHORT);
		} else {
			Bitmap decodeFile = BitmapFactory.decodeFile(pathStr);
			// The decoded bitmap is turned into Base64 text, which becomes the filecontent field.
			picsEncode = Base64Util.imgToBase64(pathStr, decodeFile);
			
			//loading
			showDialog("加载中...", PersonFragment.class.getName());
			
			UploadPictureEntity uploadPictureEntity = new UploadPictureEntity();
			uploadPictureEntity.setUuid(getMIEI());
			uploadPictureEntity.setUserid(MainApplication.getInstance().getUserId_2());
			uploadPictureEntity.setExtname(postfix);
			uploadPictureEntity.setFilecontent(picsEncode);

			Map<String, String> uploadMap = new HashMap<String, String>();
			Gson gson = new Gson();
			// Here the JSON goes into "biz" as it is, without the encodeStr step used in loadData.
			uploadMap.put("biz", gson.toJson(uploadPictureEntity));
			Log.d(TAG, "uploadMap == " + uploadMap.toString());
			OkHttpClientManager.postAsyn(UrlConfig.UPLOAD_PICTURE, uploadMap,
					new OkHttpClientManager.ResultCallback<String>() {

						@Override
						public void onError(Request request, Exception e) {
							// On a network failure the temporary image is still deleted, so the
							// user must pick the image again to retry.
							CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
							hiddenDialog();
							//删除图片
							deleteTempFile(pathStr);
						}

						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());
							
							hiddenDialog();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Status "11-001" marks a successful upload. The returned "pic"
								// URL is stored in MainApplication and then saved to the profile
								// through loadData.
								if (jsonObject.get("status").equals("11-001")) {
									picUrl = (String) jsonObject.get("pic");
									MainApplication.getInstance().setPhotoUrl(picUrl);
									loadData(UrlConfig.MODIFY_USERINFO,picUrl);
								}
								//删除图片
								deleteTempFile(pathStr);
							} catch (JSONException e) {
								e.printStackTrace();
								// The local file is removed in every outcome: after any parsed
								// status, on a parse error here, and in onError. Only the server
								// URL is used afterwards.
								deleteTempFile(pathStr);
							}
						}
					});
		}
	}

	/**
	 * Deletes a file only when the path passes StringUtil.notEmpty and the file exists. Any
	 * exception is printed and not rethrown, and the boolean returned by delete is ignored.
	 */
	public static void deleteTempFile(String path) {
		File pathFile = null;
		try {
			if (StringUtil.notEmpty(path)) {
				pathFile = new File(path);
			}
			if (pathFile != null && pathFile.exists()) {
				pathFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
