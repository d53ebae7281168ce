/*
 * Application class whose onCreate only defers to its imported wrapper superclass.
 */
package com.rentetix.dx3;

import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper {
	public void onCreate() {
		super.onCreate();
	}
}
