/*
 * Holds update information as four strings, version, upgrade, pack and update, copied from one
 * JSON object by parseJson. MyApplication keeps one of these in updateInfo. A null object leaves
 * all four fields unchanged.
 */
package com.ixlevo.prenatal.model;

import org.json.JSONObject;

public final class UpdateBean {
	
	private String version;
	private String upgrade;
	private String pack;
	private String update;

	public UpdateBean() {

	}
	
	public final String getVersion() {
		return version;
	}
	
	public final void  parseJson(JSONObject json) {
		if (json != null) {
			this.version = json.optString("version");
			this.upgrade = json.optString("upgrade");
			this.pack = json.optString("pack");
			this.update = json.optString("update");
		}
	}

	public final String getUpgrade() {
		return upgrade;
	}

	public final String getPack() {
		return pack;
	}
	
	public final String getUpdate() {
		return update;
	}
	
	@Override
	public final String toString() {
		return "UpdateBean [version=" + version + ", upgrade=" + upgrade
				+ ", pack=" + pack + ", update=" + update + "]";
	}
	
}
