package com.jalvonex.student.ui.setting.cropper.localphoto.msg;

/**
 * A message sent through MessageCenter to the listeners of its id.
 */
public class BaseMessage {

	private final String msgId;

	public BaseMessage(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}
}
