/*
 * A lazily created singleton keeps, per message id, a list of listeners; registering the same
 * listener (by equals) twice under one id adds it once. Delivery copies the list while holding the
 * lock, then calls the listeners outside it, so a listener can register or remove itself during a
 * call without changing the current round. An id with no list is dropped silently.
 */
package com.jalvonex.student.ui.setting.cropper.localphoto.msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each message to the listeners registered under its id (on the caller's thread).
 */
public class MessageCenter {

	private static MessageCenter instance;
	private final Map<String, List<MessageListenerDelegate>> listeners = new HashMap<String, List<MessageListenerDelegate>>();

	public static synchronized MessageCenter getInstance() {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}

	public synchronized void registerListener(MessageListenerDelegate listener, String msgId) {
		List<MessageListenerDelegate> list = listeners.get(msgId);
		if (list == null) {
			list = new ArrayList<MessageListenerDelegate>();
			listeners.put(msgId, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListenerFromMessage(MessageListenerDelegate listener, String msgId) {
		List<MessageListenerDelegate> list = listeners.get(msgId);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void sendMessage(BaseMessage message) {
		List<MessageListenerDelegate> receivers;
		synchronized (this) {
			List<MessageListenerDelegate> list = listeners.get(message.getMsgId());
			if (list == null) {
				return;
			}
			// The copy keeps the loop off the shared list and lets other threads register while
			// listeners run.
			receivers = new ArrayList<MessageListenerDelegate>(list);
		}
		for (MessageListenerDelegate listener : receivers) {
			listener.getMessage(message);
		}
	}
}
