package com.dalrenor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of an image picked from the gallery.
 */
public class RealPathUtil {

	/**
	 * A media document ("image:ID", API 19 and up) is looked up by its id in the media store, any
	 * other content uri by itself. Null if the store has no path for it.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
				&& DocumentsContract.getDocumentId(uri).startsWith("image:")) {
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, args, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}
}
