/*
 * Holds a MyServiceProvider in a static field, so the getter and setter of every instance read and
 * write the same shared provider.
 */
package net.dalravo.mobile.ui.protal;

import net.dalravo.mobile.ui.MyServiceProvider;

public class RecommendationProvider {

	private static MyServiceProvider serviceProvider;

	public MyServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(MyServiceProvider serviceProvider) {
		RecommendationProvider.serviceProvider = serviceProvider;
	}
	
}
