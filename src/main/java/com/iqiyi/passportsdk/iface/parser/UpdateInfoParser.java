package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

/**
 * Turns an info-update reply into a message string. It gives "success" for A00000 and a fixed
 * Chinese message for A00006. Any other code gives the reply's msg when present, and a fixed
 * server-error text otherwise.
 */
public class UpdateInfoParser extends AbsParser<String> {

	@Override
	public String parse(JSONObject json) {
		String returnStr = "服务器异常";
		String code = readString(json, "code");
		if (code.equals("A00000")) {
			returnStr = "success";
		} else if (code.equals("A00006")) {
			returnStr = "输入的昵称或个性签名不合法";
		} else if (json.has("msg")) {
			returnStr = readString(json, "msg");
		}
		return returnStr;
	}
}
