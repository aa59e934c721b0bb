/*
 * Looks up resource ids by name in the context's own package. getIdentifier returns 0 when no
 * resource has that name and type.
 */
package com.yj.cn.of.pg.ps.p.p.util;

import android.content.Context;

public class ResourceUtils {

	public static int getResourceId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
