// Stand-in for the store SDK (stubs/): keeps the context given for resource loading. Not the real SDK.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
	private static Context context;

	public static void setmContext(Context c) {
		context = c;
	}
}
