package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for android-ioc's InjectView (not served): marks a list field for pull-to-refresh
 * (pull: pull down to refresh, down: load more at the end); Injector reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

	boolean down() default false;

	boolean pull() default false;
}
