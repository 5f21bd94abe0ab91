/*
 * Gives screens a MyService bound to the application they pass; each call builds a new instance
 * and this class caches none.
 */
package net.dalravo.mobile.ui;

import com.googlecode.androidannotations.annotations.EBean;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;

/**
 * Injected with @Bean where a screen needs the server calls of {@link MyService}.
 */
@EBean
public class MyServiceProvider {

	/**
	 * Each call gives a service bound to the given application, whose logged-in user the calls
	 * speak for.
	 */
	public MyService getMyService(MyApplication application) {
		return new MyService(application);
	}
}
