/*
 * Maps a profile reply into a PersonalInfo, copying code and msg first. For code A00000, the
 * userinfo and qiyi_vip_info sections of the data object are copied field by field into the nested
 * UserInfo and QiyiVipInfo holders when present. A section that is absent leaves its holder null.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.PersonalInfo;

import org.json.JSONObject;

public class InfoParser extends AbsParser<PersonalInfo>{
	@Override
	public PersonalInfo parse(JSONObject json){
		PersonalInfo personalInfo=null;
		String code=readString(json, "code");
		String msg=readString(json, "msg");
		personalInfo=new PersonalInfo();
		personalInfo.code=code;
		personalInfo.msg=msg;
		// Non-success replies return right after code and msg are set, so userInfo and vipInfo are
		// never assigned and callers should check code before reading them.
		if(!code.equals("A00000")){
			return personalInfo;
		}
		JSONObject data=readObj(json, "data");
		PersonalInfo.UserInfo userInfo=null;
		PersonalInfo.QiyiVipInfo vipInfo=null;
		JSONObject userInfoJSON=null;
		JSONObject vipInfoJSON=null;
		if(data.has("userinfo")){
			userInfoJSON=readObj(data, "userinfo");
			userInfo = new PersonalInfo.UserInfo();
			userInfo.birthday=readString(userInfoJSON, "birthday");
			userInfo.city=readString(userInfoJSON, "city");
			userInfo.email=readString(userInfoJSON, "email");
			userInfo.activated=readString(userInfoJSON, "activated");
			userInfo.gender=readString(userInfoJSON, "gender");
			userInfo.icon=readString(userInfoJSON, "icon");
			userInfo.income=readString(userInfoJSON, "income");
			userInfo.jointime=readString(userInfoJSON, "jointime");
			userInfo.nickname=readString(userInfoJSON, "nickname");
			userInfo.real_name=readString(userInfoJSON, "real_name");
			userInfo.phone=readString(userInfoJSON, "phone");
			userInfo.area_code=readString(userInfoJSON, "area_code");
			userInfo.province=readString(userInfoJSON, "province");
			userInfo.regip=readString(userInfoJSON, "regip");
			userInfo.uid=readString(userInfoJSON, "uid");
			userInfo.accountType=readString(userInfoJSON, "accountType");
			userInfo.work=readString(userInfoJSON, "work");
			userInfo.industry=readString(userInfoJSON, "industry");
			userInfo.edu=readString(userInfoJSON, "edu");
			userInfo.self_intro=readString(userInfoJSON, "self_intro");
			userInfo.activated=readString(userInfoJSON, "activated");
		}
		if(data.has("qiyi_vip_info")){
			vipInfoJSON=readObj(data, "qiyi_vip_info");
			vipInfo=new PersonalInfo.QiyiVipInfo();
			vipInfo.name=readString(vipInfoJSON, "name");
			vipInfo.level=readString(vipInfoJSON, "level");
			vipInfo.vipType=readString(vipInfoJSON, "vipType");
			vipInfo.payType=readString(vipInfoJSON, "payType");
			vipInfo.status=readString(vipInfoJSON, "status");
			vipInfo.type=readString(vipInfoJSON, "type");
			vipInfo.mobile=readString(vipInfoJSON, "mobile");
			vipInfo.surplus=readString(vipInfoJSON, "surplus");
			// deadline is a nested object. Its date string is copied only when the object exists;
			// otherwise vipInfo.deadline keeps its default.
			JSONObject deadline=readObj(vipInfoJSON, "deadline");
			if(deadline!=null)
				vipInfo.deadline=readString(deadline, "date","");
			vipInfo.autoRenew=readString(vipInfoJSON, "autoRenew");
		}
		// Both holders are assigned even when null, so a missing section shows up as a null field
		// rather than as an empty object.
		personalInfo.userInfo=userInfo;
		personalInfo.vipInfo=vipInfo;
		return personalInfo;
	}
	
}
