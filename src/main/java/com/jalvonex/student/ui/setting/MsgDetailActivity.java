/*
 * Shows the push time and content of one message, taken from the MessageContentEntity passed as
 * the serializable "bean" extra. The background is loaded over the layout in initview and released
 * in onDestroy. The cancel image closes the screen.
 */
package com.jalvonex.student.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.MessageContentEntity;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;

/**
 * 消息
 */
public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_show_remind;
  private TextView tv_show_date;//消息的时间
  private TextView tv_show_content;//消息的内容
  private ImageView tv_back;

  private MessageContentEntity msgcontententity;
  private LinearLayout ll_message_bg;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_msg_detail);
    //初始化控件
    initview();
    // Must come after initview, which assigns tv_back.
    tv_back.setOnClickListener(this);

    Intent intent = getIntent();
    // The caller must supply "bean"; without it msgcontententity is null and the next line throws.
    msgcontententity = (MessageContentEntity) intent.getSerializableExtra("bean");
    tv_show_date.setText(msgcontententity.getPushtime());
    tv_show_content.setText(msgcontententity.getContent());
  }


  /**
   * 初始化控件
   */
  private void initview() {
    ll_message_bg = (LinearLayout) findViewById(R.id.ll_message_bg);
    BackgroundUtils.loadBackground(this, ll_message_bg, R.mipmap.msg_bg);

    tv_show_remind = (TextView) findViewById(R.id.tv_show_remind);
    tv_show_date = (TextView) findViewById(R.id.tv_show_date);
    tv_show_content = (TextView) findViewById(R.id.tv_show_content);
    // Bound to R.id.cancel, which is the id onClick matches.
    tv_back = (ImageView) findViewById(R.id.cancel);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        this.finish();
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    // Releases the background loaded in initview before the activity is torn down.
    BackgroundUtils.releaseBackground(ll_message_bg);
    super.onDestroy();
  }
}
