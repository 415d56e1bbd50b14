/*
 * Reads an update-check response: parseJson keeps the error string and, when response is an
 * object, builds an UpdateBean from it.
 */
package com.ixlevo.prenatal.model;

import org.json.JSONObject;

public final class UpdateHeader {
	
	private String error;	//返回值
	private UpdateBean updateBean;
	
	public UpdateHeader() {
		super();
	}
	
	public final UpdateBean getUpdateBean() {
		return updateBean;
	}

	public final void parseJson(JSONObject json) {
		if (json != null){
			this.error = json.optString("error");
			
            JSONObject object = json.optJSONObject("response");
            // Otherwise updateBean stays null, or keeps the value from an earlier call, so
            // getUpdateBean must be checked for null.
            if (object != null) {
            	updateBean = new UpdateBean();
            	updateBean.parseJson(object);
            }
		}
	}
	
	@Override
	public final String toString() {
		return "UpdateHeader [error=" + error + ", mUpdateBean="
				+ updateBean + "]";
	}
}
