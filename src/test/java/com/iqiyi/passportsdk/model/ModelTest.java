/*
 * Checks Parcel round trips of the user models and PassportExBean's action/module split and object
 * pool. HostTestBase.roundTrip writes each object to a parcel and reads it back through its
 * CREATOR. Fields the parcel does not carry come back at their defaults, and the assertions pin
 * down which ones those are.
 */
package com.iqiyi.passportsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.iqiyi.passportsdk.HostTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user models' parcel order and the module bean's bits and pool. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void userInfoSurvivesAParcelWithItsResponseVipAndUgc() {
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        user.setUserAccount("ada@example.org");
        user.setAreaCode("86");
        user.setAuth("auth");
        user.setCurrentDayDownloadCount(4);
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.uname = "Ada";
        response.cookie_qencry = "cookie";
        response.insecure_account = 1;
        response.activated = "1";
        response.ugcLiveRecord = 3;
        response.vip = new UserInfo.Vip();
        response.vip.status = "1";
        response.vip.autoRenew = "2";
        response.mUgcInfo = new UgcInfo();
        response.mUgcInfo.friendsFans = 12;
        response.mUgcInfo.publishVideoCount = 5;
        response.mUgcInfo.uname = "ugc";
        user.setLoginResponse(response);
        user.mBindMap.put("weibo", new SNSBindInfo());

        // Written to a parcel and read back through CREATOR.
        UserInfo copy = HostTestBase.roundTrip(user, UserInfo.CREATOR);
        assertEquals(UserInfo.USER_STATUS.LOGIN, copy.getUserStatus());
        assertEquals("ada@example.org", copy.getUserAccount());
        assertEquals("86", copy.getAreaCode());
        assertEquals("auth", copy.getAuth());
        assertEquals(4, copy.getCurrentDayDownloadCount());
        assertEquals("1001", copy.getLoginResponse().getUserId());
        assertEquals("Ada", copy.getLoginResponse().uname);
        assertEquals("cookie", copy.getLoginResponse().cookie_qencry);
        assertEquals(1, copy.getLoginResponse().insecure_account);
        assertEquals("1", copy.getLoginResponse().activated);
        // Set to 3 but read back as 0, so this field is not carried in the parcel.
        assertEquals(0, copy.getLoginResponse().ugcLiveRecord);
        assertEquals("1", copy.getLoginResponse().vip.status);
        assertEquals("2", copy.getLoginResponse().vip.autoRenew);
        assertEquals(12, copy.getLoginResponse().mUgcInfo.friendsFans);
        assertEquals(5, copy.getLoginResponse().mUgcInfo.publishVideoCount);
        assertEquals("ugc", copy.getLoginResponse().mUgcInfo.uname);
        assertTrue(copy.mBindMap.containsKey("weibo"));

        // The clone copies the login response and its vip object rather than sharing them.
        UserInfo clone = user.clone();
        assertNotSame(user.getLoginResponse(), clone.getLoginResponse());
        assertNotSame(user.getLoginResponse().vip, clone.getLoginResponse().vip);
        // A fresh UserInfo round trips with a null response and LOGOUT status.
        UserInfo empty = HostTestBase.roundTrip(new UserInfo(), UserInfo.CREATOR);
        assertNull(empty.getLoginResponse());
        assertEquals(UserInfo.USER_STATUS.LOGOUT, empty.getUserStatus());
    }

    @Test
    public void bindInfoSurvivesAParcel() {
        UserBindInfo info = new UserBindInfo();
        info.mCode = "A00000";
        info.privilege_content = "p";
        info.bind_type = "3";
        // An unset mMsg comes back as an empty string, while an unset accept_notice comes back
        // null.
        UserBindInfo copy = HostTestBase.roundTrip(info, UserBindInfo.CREATOR);
        assertEquals("A00000", copy.mCode);
        assertEquals("", copy.mMsg);
        assertEquals("p", copy.privilege_content);
        assertNull(copy.accept_notice);
        assertEquals("3", copy.bind_type);
    }

    @Test
    public void exBeanCarriesItsModuleAndIsPooled() {
        // obtain splits its argument into action and module: a plain 100 gets the default module
        // 0x800000, while 0xC00007 gives action 7 and module 0xC00000.
        PassportExBean bean = PassportExBean.obtain(100);
        assertEquals(100, bean.getAction());
        assertEquals(0x800000, bean.getModule());
        PassportExBean event = PassportExBean.obtain(0xC00000 | 7);
        assertEquals(7, event.getAction());
        assertEquals(0xC00000, event.getModule());

        bean.authcookie = "cookie";
        bean.isStatic = false;
        bean.bundle = new Bundle();
        bean.bundle.putString("token", "t");
        bean.userInfo = new UserInfo();
        // The round trip keeps action and module as well as the nested bundle and user.
        PassportExBean copy = HostTestBase.roundTrip(bean, PassportExBean.CREATOR);
        assertEquals(100, copy.getAction());
        assertEquals(0x800000, copy.getModule());
        assertEquals("cookie", copy.authcookie);
        assertFalse(copy.isStatic);
        assertEquals("t", copy.bundle.getString("token"));
        assertEquals(UserInfo.USER_STATUS.LOGOUT, copy.userInfo.getUserStatus());

        // release returns the bean to the pool; the next obtain hands back the same instance
        // reset, with authcookie and bundle null, isStatic true and the default module.
        PassportExBean.release(bean);
        PassportExBean reused = PassportExBean.obtain(5);
        assertSame(bean, reused);
        assertEquals(5, reused.getAction());
        assertEquals(0x800000, reused.getModule());
        assertNull(reused.authcookie);
        assertNull(reused.bundle);
        assertTrue(reused.isStatic);
    }
}
