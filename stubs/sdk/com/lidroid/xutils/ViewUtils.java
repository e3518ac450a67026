/*
 * Stand-in for the xUtils fork's injector (no registry serves that fork): reads @ViewInject and
 * @OnClick by reflection, through the class and its superclasses.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Fills the fields of target with the views found under root, and wires its click methods. */
	public static void inject(final Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(target, v);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}
}
