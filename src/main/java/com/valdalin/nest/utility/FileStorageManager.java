/*
 * Holds one public static Activity reference and nothing else.
 */
package com.valdalin.nest.utility;

import android.app.Activity;

public class FileStorageManager {
	public static Activity _activity;
}
