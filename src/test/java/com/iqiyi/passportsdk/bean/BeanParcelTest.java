/*
 * Round-trips each of the SDK's Parcelable beans through HostTestBase.roundTrip with its CREATOR
 * and checks every field. If writeToParcel and the CREATOR disagree on field order, the values
 * come back swapped or wrong. Every field gets a distinct value, so a swap shows up in the joined
 * strings.
 */
package com.iqiyi.passportsdk.bean;

import static org.junit.Assert.assertEquals;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.utils.ModifyPwdCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's own parcels keep their write and read order. */
@RunWith(RobolectricTestRunner.class)
public class BeanParcelTest {

    @Test
    public void beansSurviveAParcel() {
        Region region = HostTestBase.roundTrip(new Region("China", "86", "Z"), Region.CREATOR);
        assertEquals("China 86 Z", region.regionName + " " + region.regionCode + " " + region.regionLetters);

        VerifyPhoneResult result = new VerifyPhoneResult();
        result.newUser = 1;
        result.name = "n";
        result.toBind = 2;
        result.bind_type = 3;
        result.accountType = "a";
        VerifyPhoneResult resultCopy = HostTestBase.roundTrip(result, VerifyPhoneResult.CREATOR);
        assertEquals("1 n 2 3 a", resultCopy.newUser + " " + resultCopy.name + " " + resultCopy.toBind + " "
                + resultCopy.bind_type + " " + resultCopy.accountType);

        AuthorizationCall call = new AuthorizationCall();
        // ACTION_QR_NEWDEVICE is expected to read back as 2.
        call.action = AuthorizationCall.ACTION_QR_NEWDEVICE;
        call.data = "d";
        AuthorizationCall callCopy = HostTestBase.roundTrip(call, AuthorizationCall.CREATOR);
        assertEquals("2 d", callCopy.action + " " + callCopy.data);

        // create is expected to store FROM_UNDERLOGIN in from, which reads back as 4.
        ModifyPwdCall modify = HostTestBase.roundTrip(ModifyPwdCall.create(ModifyPwdCall.FROM_UNDERLOGIN), ModifyPwdCall.CREATOR);
        assertEquals(4, modify.from);
    }
}
