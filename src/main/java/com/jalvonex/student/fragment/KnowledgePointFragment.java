/*
 * Shows one knowledge point. The point is a KnowledgePointResponse passed in the arguments under
 * "knowledgepoint". onCreateView reads it and inflates the item layout. initView then shows the
 * name and configures the WebView: transparent, no scrollbars, JavaScript and DOM storage on. It
 * calls fillDataToWebView, which renders the point's definition HTML with appended CSS and a
 * colour script.
 */
package com.jalvonex.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.KnowledgePointResponse;

public class KnowledgePointFragment extends BaseFragment{
	private TextView tv_name;
	private WebView web_content;
	private WebSettings mWebSettings;
	private View view;

	private KnowledgePointResponse knowPoint;

	private static final String TAG = "KnowledgePointFragment";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The arguments must carry the point under this key before the view is created; the rest
		// of the view setup reads from it.
		knowPoint = (KnowledgePointResponse) getArguments().getSerializable("knowledgepoint");
		Log.d(TAG,""+knowPoint.toString());
		view = inflater.inflate(R.layout.knowledge_point_item, null);
		initView();
		return view;
	}



	private void initView(){
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		// The name is only written when it is non-null and non-empty; otherwise the layout's own
		// text stays.
		if(knowPoint.getName()!=null&&!knowPoint.getName().equals("")){
			tv_name.setText(knowPoint.getName());
		}
		web_content = (WebView) view.findViewById(R.id.web_content);
		web_content.setBackgroundResource(R.mipmap.knowledge_point);
		web_content.setBackgroundColor(Color.argb(0, 0, 0, 0));
		web_content.setHorizontalScrollBarEnabled(false); // 水平不显示
		web_content.setVerticalScrollBarEnabled(false); // 垂直不显示
		mWebSettings = web_content.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		// NARROW_COLUMNS lets text columns be narrowed to fit the screen width.
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		web_content.setWebViewClient(new WebViewClient());
		fillDataToWebView();
	}

	/**
	 * 给WebView填充数据
	 *
	 */
	public void fillDataToWebView() {
		try {
			web_content.getSettings().setJavaScriptEnabled(true);
			web_content.setWebViewClient(new WebViewClient());

			// The definition is followed by a style block that sets font sizes, cyan text and
			// links, and an image width cap. A deferred script then sets the body text fill
			// colour. The asset base URL makes relative references in the HTML resolve against the
			// app's assets folder.
			web_content.loadDataWithBaseURL("file:///android_asset/",
					knowPoint.getDefinition()+"<style"
							+ ">* {font-size:16px;line-height:20px;} p {color:#01E9FF;} a {color:#01E9FF;} img {max-width:310px;}"
							+ "pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;}"
							+ "</style>"
							+"<script type='text/javascript' defer='defer'> document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#1EC5E3'</script>"
					, "text/html", "utf-8",
					null);
		} catch (Exception e) {
		}
	}

	/**
	 * Gives callers the WebView; it is null until onCreateView has run.
	 */
	public WebView getWeb_content() {
		return web_content;
	}
}
