package com.android.pc.ioc.inject;

import android.view.View;
import android.widget.AbsListView;

import com.android.pc.ioc.view.PullToRefreshManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for android-ioc's injection (not served): sets each {@link InjectView} field of an owner
 * (a fragment) to the view of root whose id has the field's name, and wires a list marked pull/down
 * to the owner's {@link InjectPullRefresh} method through {@link PullToRefreshManager}.
 */
public class Injector {

	private Injector() {
	}

	public static void inject(final Object owner, View root) {
		Method call = null;
		for (Method m : owner.getClass().getDeclaredMethods()) {
			if (m.isAnnotationPresent(InjectPullRefresh.class)) call = m;
		}
		for (Field f : owner.getClass().getDeclaredFields()) {
			InjectView marked = f.getAnnotation(InjectView.class);
			if (marked == null) continue;
			int id = root.getResources().getIdentifier(f.getName(), "id", root.getContext().getPackageName());
			View v = root.findViewById(id);
			try {
				f.setAccessible(true);
				f.set(owner, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if ((marked.pull() || marked.down()) && call != null) {
				final Method refresh = call;
				refresh.setAccessible(true);
				PullToRefreshManager.getInstance().attach((AbsListView) v, marked.pull(), marked.down(),
						new PullToRefreshManager.OnPull() {

							@Override
							public void onPull(int index) {
								try {
									refresh.invoke(owner, index);
								} catch (ReflectiveOperationException e) {
									throw new IllegalStateException(e);
								}
							}
						});
			}
		}
	}
}
