package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.IParser;

import org.json.JSONObject;

/**
 * Returns data.time from a reply as a string, or null when the reply or its data object is
 * missing; optString gives an empty string if time is absent.
 */
public class TimeParser implements IParser<String>
{	
	@Override
	public String parse(JSONObject obj){
			String time=null;
			if (obj!=null) {
			  JSONObject data=obj.optJSONObject("data");
				if (data!=null) {
					time = data.optString("time");
				}
			}
		return time;
	}

}
