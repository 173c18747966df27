package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy.eventbus EventBus, which no repository serves: every call is handed
 * on to de.greenrobot.event.EventBus 2.4.0, which finds the same onEvent* methods
 * (onEvent, onEventMainThread, onEventBackgroundThread, onEventAsync).
 */
public class EventBus {

	private static final EventBus defaultInstance = new EventBus();

	private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

	private EventBus() {
	}

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
