/*
 * Stand-in for the xUtils fork's @OnClick (no registry serves that fork): marks a public
 * method(View) that ViewUtils sets as click listener of the views of the given ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
