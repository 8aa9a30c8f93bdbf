/*
 * Application subclass that keeps a static reference to itself for getInstance. It can also tell
 * whether the running process is the app's main process by comparing process and package names.
 */
package com.garsavel.yuwenxiezuo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class MyApp extends Application {
	public String mPath;
	private static MyApp sInstance;
	/**
	 * Scans the running processes for the current pid and returns that entry's name. Returns null
	 * if no entry matches.
	 */
	public String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			try {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public boolean isAppProcess()
	{
		String processName = getCurrentProcessName();
		// True only when the process name equals the package name, ignoring case; a null name
		// counts as false.
		if(processName != null && processName.equalsIgnoreCase(this.getPackageName()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		isAppProcess();
	}

    public static MyApp getInstance() {
        return sInstance;
    }
}
