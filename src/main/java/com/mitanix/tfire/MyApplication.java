/*
 * Application subclass whose onCreate only runs UnicomApplicationWrapper's own.
 */
package com.mitanix.tfire;

import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper
{

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

}
