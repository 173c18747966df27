package com.jalvonex.student.ui.setting.cropper.localphoto.msg;

/**
 * A message carrying one string (e.g. the path of a cropped picture).
 */
public class MessageWithString extends BaseMessage {

	private final String string;

	public MessageWithString(String msgId, String string) {
		super(msgId);
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
