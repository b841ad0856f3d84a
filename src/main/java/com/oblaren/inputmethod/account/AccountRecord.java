/*
 * Mutable row of the account data table that can be written back through the content provider by
 * its _id.
 */
package com.oblaren.inputmethod.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;

public final class AccountRecord {
	public int recordId;
	public String uri;
	public String value;
	
	/**
	 * Throws when checkAccountExists returns -1 for recordId. Otherwise it updates uri and value
	 * on the row where _id equals recordId and returns true only if at least one row changed. A
	 * null resolver or any exception yields false.
	 */
	public final boolean save(Context context) {
		if (EngineUtils.checkAccountExists(context, recordId) == -1) {
			throw new IllegalStateException("Obj not found!");
		}
		try {
			boolean succ = false;
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				ContentValues newValues = new ContentValues();
				newValues.put("uri", uri);
				newValues.put("value", value);
				String sWhere = "_id" + "=" + recordId;
				int rc = resolver.update(GBAccountDataProvider.contentUri, newValues, sWhere, null);
				if (rc > 0) {
					succ = true;
				}
			}
			return succ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public AccountRecord() {
		super();
		recordId = -1;
		uri = "";
		value = "";
	}
}
