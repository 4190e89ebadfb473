package com.quavitia.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the app's resources by name. A name that is not there throws
 * Resources.NotFoundException.
 */
public class Res {
	public static String getString(Context context, String name) {
		return context.getString(getId(context, name, "string"));
	}

	public static int getDrawable(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0)
			throw new Resources.NotFoundException(type + "/" + name);
		return id;
	}
}
