/*
 * Feeds hand-written JSON replies to the SDK's reply parsers and checks which fields each one
 * fills for success and failure codes. json() swaps every single quote for a double quote before
 * parsing, which lets the replies be written without escapes. No reply text here may therefore
 * contain a literal apostrophe.
 */
package com.iqiyi.passportsdk.iface.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.passportsdk.iface.IfaceVerifyStrangeLogin;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parsers the login and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void pwdLoginParserReadsUserFieldsOnlyOnSuccess() throws JSONException {
        // A non-success code fills only code and msg, and token stays the empty string rather than
        // null.
        PwdLoginParser parser = new PwdLoginParser(PwdLoginParser.ACTION_LOGIN);
        UserInfo.LoginResponse plain = parser.parse(json("{'code':'P00117','msg':'wrong'}"));
        assertEquals("P00117", plain.code);
        assertEquals("wrong", plain.msg);
        assertEquals("", plain.token);

        // For P00801 the parser reads token, phone into newdevice_phone and needcode into
        // isNeedCode. It ignores userinfo, so the uid and vip stay null.
        UserInfo.LoginResponse newDevice = parser.parse(json("{'code':'P00801','data':{'token':'t','phone':'138','needcode':1,"
                + "'userinfo':{'uid':'9'}}}"));
        assertEquals("t", newDevice.token);
        assertEquals("138", newDevice.newdevice_phone);
        assertEquals(1, newDevice.isNeedCode);
        assertNull(newDevice.getUserId());
        assertNull(newDevice.vip);

        // On success the authcookie goes to cookie_qencry and the uid is read. pay_type is used
        // when payType is absent, deadline.date becomes the flat deadline, and vip.code copies the
        // top-level code.
        UserInfo.LoginResponse payTypeOnly = parser.parse(json("{'code':'A00000','data':{'authcookie':'c',"
                + "'userinfo':{'uid':'9','nickname':'N'},'qiyi_vip_info':{'pay_type':'2','deadline':{'date':'d'}}}}"));
        assertEquals("c", payTypeOnly.cookie_qencry);
        assertEquals("9", payTypeOnly.getUserId());
        assertEquals("2", payTypeOnly.vip.pay_type);
        assertEquals("d", payTypeOnly.vip.deadline);
        assertEquals("A00000", payTypeOnly.vip.code);
        // When both keys are present, payType wins over pay_type.
        UserInfo.LoginResponse both = parser.parse(json("{'code':'A00000','data':{'qiyi_vip_info':{'payType':'1','pay_type':'2'}}}"));
        assertEquals("1", both.vip.pay_type);
    }

    @Test
    public void newDeviceParserReadsLoginUserinfo() throws JSONException {
        // In the new-device verify mode, the cookie and user come from login_userinfo and the
        // outer authcookie is ignored. A success without login_userinfo returns null, and a
        // failure still returns a response carrying its code.
        PwdLoginParser parser = new PwdLoginParser(PwdLoginParser.ACTION_VERIFY_NEWDEVICE);
        UserInfo.LoginResponse response = parser.parse(json("{'code':'A00000','data':{'authcookie':'outer',"
                + "'login_userinfo':{'authcookie':'inner','userinfo':{'uid':'7'}}}}"));
        assertEquals("inner", response.cookie_qencry);
        assertEquals("7", response.getUserId());
        assertNull(parser.parse(json("{'code':'A00000','data':{'authcookie':'outer'}}")));
        assertEquals("P00180", parser.parse(json("{'code':'P00180','data':{}}")).code);
    }

    @Test
    public void infoAndUpdateParsersMapCodes() throws JSONException {
        // A non-success reply keeps msg and leaves userInfo null.
        PersonalInfo failed = new InfoParser().parse(json("{'code':'A00001','msg':'expired'}"));
        assertEquals("expired", failed.msg);
        assertNull(failed.userInfo);
        // A success fills userInfo and vipInfo from their own objects, and a missing deadline
        // stays null.
        PersonalInfo info = new InfoParser().parse(json("{'code':'A00000','data':{'userinfo':{'nickname':'N','phone':'138'},"
                + "'qiyi_vip_info':{'vipType':'4','surplus':'12'}}}"));
        assertEquals("N", info.userInfo.nickname);
        assertEquals("138", info.userInfo.phone);
        assertEquals("4", info.vipInfo.vipType);
        assertEquals("12", info.vipInfo.surplus);
        assertNull(info.vipInfo.deadline);

        // UpdateInfoParser returns a string. It gives "success" for A00000, and for A00006 a fixed
        // message that ignores the reply's msg. Other codes return msg, or a fixed server-error
        // message when msg is absent.
        UpdateInfoParser update = new UpdateInfoParser();
        assertEquals("success", update.parse(json("{'code':'A00000'}")));
        assertEquals("输入的昵称或个性签名不合法", update.parse(json("{'code':'A00006','msg':'x'}")));
        assertEquals("too long", update.parse(json("{'code':'P00101','msg':'too long'}")));
        assertEquals("服务器异常", update.parse(json("{'code':'P00101'}")));
    }

    @Test
    public void bindInfoAndStrangeLoginParsers() throws JSONException {
        // A null reply gives null. A success reads bind_type and accept_notice from data.guid,
        // while a failure keeps only the msg in mMsg and leaves bind_type null even when guid is
        // present.
        GetPhoneNumberBindInfoParser bind = new GetPhoneNumberBindInfoParser();
        assertNull(bind.parse(null));
        UserBindInfo info = bind.parse(json("{'code':'A00000','msg':'ok','data':{'guid':{'bind_type':'3','accept_notice':'1'}}}"));
        assertEquals("3", info.bind_type);
        assertEquals("1", info.accept_notice);
        UserBindInfo refused = bind.parse(json("{'code':'P00001','msg':'no','data':{'guid':{'bind_type':'3'}}}"));
        assertEquals("no", refused.mMsg);
        assertNull(refused.bind_type);

        // ablogin is returned as an Integer only on A00000. A missing key or a failure code gives
        // null.
        IfaceVerifyStrangeLogin strange = new IfaceVerifyStrangeLogin();
        assertEquals(Integer.valueOf(2), strange.parse(json("{'code':'A00000','data':{'ablogin':2}}")));
        assertNull(strange.parse(json("{'code':'A00000','data':{}}")));
        assertNull(strange.parse(json("{'code':'P00001','data':{'ablogin':2}}")));
    }

    /**
     * Swaps single quotes for double quotes before parsing. A malformed reply throws
     * JSONException, which fails the test.
     */
    private static JSONObject json(String text) throws JSONException {
        return new JSONObject(text.replace('\'', '"'));
    }
}
