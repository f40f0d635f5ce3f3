/*
 * Turns a successful reply's data object into a flat list of Region entries, each paired with the
 * data key it was read under. Any code other than A00000, or a missing data object, gives null.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.AbsParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GetAreaCodeParser extends AbsParser<List<Region>>{

	@Override
	public List<Region> parse(JSONObject map) {
		String code = readString(map, "code");
		if(!code.equals("A00000")){
			return null;
		}
		JSONObject dataObj = readObj(map, "data");
		if(dataObj==null)
			return null;
		List<Region> list = new ArrayList<Region>();
		for (Iterator<String> iterator = dataObj.keys(); iterator.hasNext();) {
			String key = iterator.next();
			String value = readString(dataObj, key);
			// A value with a slash after its first character is split into several entries sharing
			// the key. For example, "X/Y" under key "1" gives Region("X","1") and Region("Y","1").
			// A value starting with a slash is kept whole as one entry.
			if(value.indexOf("/")>0){
				String[] strs = value.split("/");
				for(String str:strs){
					Region object = new Region(str,key);
					list.add(object);					
				}
			}else{
				Region object = new Region(value,key);
				list.add(object);
			}
		}
		return list;
	}

	
}
