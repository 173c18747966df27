package com.jalvonex.student.ui.setting.cropper.localphoto.msg;

/**
 * A listener registered with MessageCenter under one or more message ids.
 */
public interface MessageListenerDelegate {

	void getMessage(BaseMessage message);

	void onListenerExit();
}
