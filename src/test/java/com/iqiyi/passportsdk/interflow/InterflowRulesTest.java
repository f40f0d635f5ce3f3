/*
 * Checks DataEncryptor's request-key cipher, SignChecker's list of authorized callers, and the
 * parcels that carry caller and login data. The cipher tests show that a keyed text opens only
 * with the same request key and that the keyless form cannot open keyed text. The caller tests
 * show that the package and the sign must match the same entry.
 */
package com.iqiyi.passportsdk.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

/** The rules the interflow jobs rest on: the request-key cipher, the caller list and the parcels. */
public class InterflowRulesTest extends HostTestBase {

    @Test
    public void onlyTheSameRequestKeyDecrypts() {
        // A non-ASCII text round-trips under the same key. With key + 1 decrypt returns null
        // rather than wrong text, and a null plaintext encrypts to null.
        long key = DataEncryptor.generateRequestKey();
        String encrypted = DataEncryptor.encrypt("Ada 名", key);
        assertNotEquals("Ada 名", encrypted);
        assertEquals("Ada 名", DataEncryptor.decrypt(encrypted, key));
        assertNull(DataEncryptor.decrypt(encrypted, key + 1));
        assertNull(DataEncryptor.encrypt(null, key));
        assertNull(DataEncryptor.decrypt(null));
        // Keyless encrypt and decrypt form their own pair, and text encrypted with a request key
        // does not decrypt without it.
        assertEquals("list", DataEncryptor.decrypt(DataEncryptor.encrypt("list")));
        assertNull(DataEncryptor.decrypt(DataEncryptor.encrypt("list", key)));
    }

    @Test
    public void callerListComesFromJson() throws JSONException {
        // Each entry gives pkgName and apkSign, and appIcon may be left out, as the second entry
        // shows.
        SignChecker.setAuthorizedCallers(new JSONArray("[{\"pkgName\":\"a.b\",\"apkSign\":\"s-a\",\"appIcon\":\"i-a\"},"
                + "{\"pkgName\":\"c.d\",\"apkSign\":\"s-c\"}]"));
        assertEquals("i-a", SignChecker.getCallerInfo("a.b").icon);
        // c.d is accepted only with its own sign, and an empty package is rejected.
        assertTrue(SignChecker.isAuthorized("c.d", "s-c"));
        assertFalse(SignChecker.isAuthorized("c.d", "s-a"));
        assertFalse(SignChecker.isAuthorized("", "s-a"));
        // addAuthorizedCaller adds to the list and keeps the entries loaded from JSON.
        SignChecker.addAuthorizedCaller("e.f", "s-e");
        assertTrue(SignChecker.isAuthorized("a.b", "s-a"));
        assertTrue(SignChecker.isAuthorized("e.f", "s-e"));
        // A null caller fails the sign check instead of throwing.
        assertFalse(SignChecker.checkCallerPackageSign(null));
    }

    @Test
    public void interflowParcelsKeepTheirFields() {
        // Every field gets a distinct value, so a swapped write and read order shows up as a
        // mismatch.
        CallerInfo caller = new CallerInfo();
        caller.sign = "s";
        caller.icon = "i";
        CallerInfo callerCopy = roundTrip(caller, CallerInfo.CREATOR);
        assertEquals("s", callerCopy.sign);
        assertEquals("i", callerCopy.icon);

        InterflowObj obj = new InterflowObj();
        obj.isIqiyiLogin = true;
        obj.iqiyiLoginName = "n";
        obj.interflowToken = "t";
        InterflowObj objCopy = roundTrip(obj, InterflowObj.CREATOR);
        assertTrue(objCopy.isIqiyiLogin);
        assertEquals("n", objCopy.iqiyiLoginName);
        assertEquals("t", objCopy.interflowToken);
    }
}
