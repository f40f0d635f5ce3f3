/*
 * Turns a JSON reply into a UserBindInfo. code and msg are always copied. The four guid text
 * fields are filled only when code is A00000 and data holds a guid object.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class GetPhoneNumberBindInfoParser extends AbsParser<UserBindInfo>{

	@Override
	public UserBindInfo parse(JSONObject data) {
		// A null reply yields null rather than an empty UserBindInfo.
		if(data==null)
			return null;

		UserBindInfo mBindInfo = new UserBindInfo();
		JSONObject dataj = readObj(data, "data");
		String code = readString(data, "code");
		String msg = readString(data, "msg");
		
		mBindInfo.mCode = code;
		mBindInfo.mMsg = msg;
		if("A00000".equals(code) && dataj!=null){
			JSONObject guidJ = readObj(dataj, "guid");
			if(guidJ!=null){
				mBindInfo.privilege_content = readString(guidJ, "privilege_content");
				mBindInfo.choose_content = readString(guidJ, "choose_content");
				mBindInfo.accept_notice = readString(guidJ, "accept_notice");
				mBindInfo.bind_type = readString(guidJ, "bind_type");
			}

		}
		
		return mBindInfo;
	}
}
