/*
 * Carries an app update description parsed from a server JSON reply. The getters turn the stored
 * fields into display values and a full download link.
 */
package com.lansalix.android.mode;

import com.lansalix.android.configs.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {

	public String getVersionName() {
		// Concatenation turns a null verName into the text "null", while getVersionCode returns
		// the raw null.
		return verName + "";
	}

	public int getUpdateLevel() {
		return level;
	}

	public String getVersionCode() {
		return this.verName;
	}

	public String getDownloadUrl() {
		// A null apkname gives the downapp prefix followed by "null".
		return Urls.downapp + this.apkname;
	}

	public String getUpdateLog() {
		return this.content;
	}

	String appname;
	String apkname;

	String verName;

	int level;
	String content;
	
	String err;
	String msg;

	/**
	 * Missing "err", non-zero err, or any missing key returns an Update holding only the fields
	 * read before the failure. For example, if "level" is absent, appname, apkname and verName
	 * stay set while level and content keep their defaults.
	 */
	public static Update jsonparse(JSONObject response) {
		Update update = new Update();
		try {
			if (response.getInt("err") == 0) {
				update.appname = response.getString("appname");
				update.apkname = response.getString("apkname");
				update.verName = response.getString("verName");
				update.level = response.getInt("level");
				update.content = response.getString("content");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 
		return update;
	}

}
