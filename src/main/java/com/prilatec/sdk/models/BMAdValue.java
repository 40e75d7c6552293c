/*
 * Holds the VPC and VPI numbers that a JSON object stores under the key zoneId, together with the
 * given update time.
 */
package com.prilatec.sdk.models;

import org.json.JSONObject;

public class BMAdValue {
	String updateTime;
	String zoneId;
	double VPC = 0.0;
	double VPI = 0.0;
	boolean isValid;

	public BMAdValue(String zoneId, String updateTime, JSONObject object) {
		// Any failure, such as a missing zoneId key or a non-numeric value, leaves isValid false;
		// a VPC or VPI key that is absent or null keeps 0.0.
		try {
			JSONObject obj = object.getJSONObject(zoneId);

			this.updateTime = updateTime;
			this.zoneId = zoneId;
			if(!obj.isNull("VPC"))	this.VPC = obj.getDouble("VPC");
			if(!obj.isNull("VPI"))	this.VPI = obj.getDouble("VPI");
			isValid = true;
		} catch(Exception e) {
			isValid = false;
		}
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getZoneId() {
		return zoneId;
	}

	public double getVPC() {
		return VPC;
	}

	public double getVPI() {
		return VPI;
	}
	
	public boolean isValid() {
		return isValid;
	}
}
