/*
 * Checks how IPassportApi builds requests. GET parameters go into the URL query, followed by the
 * common parameters and a final qd_sc computed by getter.getQdsc over everything before it. POST
 * parameters are name-sorted pairs with qd_sc added last and signed the same way over the raw
 * values. The getter's network security parameters are added only to some requests. The last test
 * checks the value LoginFlow keeps for fromPassport.
 */
package com.iqiyi.passportsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.login.LoginFlow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;

/** How requests are built: the common parameters, their signature and the proxied API. */
public class CommonParamsTest extends HostTestBase {

    @Test
    public void getParamsGoInTheSignedQuery() {
        // The space, & and = in this authcookie are form-encoded as c+k%26business%3D9, so the
        // real business=0 stays a separate parameter, and param() decodes the value back.
        HttpRequest<?> request = Passport.getPassportApi().info("c k&business=9", 0, "mac", "imei", 1);
        String url = request.getUrl();
        assertEquals(HttpRequest.Method.GET, request.getMethod());
        assertTrue(url.contains("/apis/user/info.action?authcookie=c+k%26business%3D9&business=0&mac=mac&"));
        assertEquals("c k&business=9", param(request, "authcookie"));
        assertEquals("21", param(request, "agenttype"));
        assertEquals("other", param(request, "s2"));
        // The signed text is everything between "?" and "&qd_sc=", exactly as it appears in the
        // URL.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&qd_sc="));
        assertEquals(getter.getQdsc(query), param(request, "qd_sc"));

        String bindInfo = Passport.getPassportApi().getBindInfo("c").getUrl();
        assertTrue(bindInfo.contains("/bind_type.action?authcookie=c&agenttype="));
    }

    @Test
    public void postParamsAreSortedPairsSignedLast() {
        // getter is shared, so the added entry is cleared in finally even if an assertion fails.
        getter.networkSecurityParams.put("ns_key", "ns-value");
        try {
            HttpRequest<?> logout = Passport.getPassportApi().logout("c");
            assertEquals(HttpRequest.Method.POST, logout.getMethod());
            assertTrue(logout.getUrl().endsWith("/apis/user/logout.action"));
            List<String> names = new ArrayList<>();
            StringBuilder signed = new StringBuilder();
            // Rebuilds the signed text in pair order from the unencoded values, leaving out qd_sc
            // itself.
            for (NameValuePair pair : logout.getNameValuePairs()) {
                names.add(pair.getName());
                if (!pair.getName().equals("qd_sc")) {
                    signed.append(signed.length() == 0 ? "" : "&").append(pair.getName()).append('=').append(pair.getValue());
                }
            }
            // qd_sc must be the last pair, and the pairs before it must already be in sorted name
            // order.
            assertEquals("qd_sc", names.remove(names.size() - 1));
            List<String> sorted = new ArrayList<>(names);
            java.util.Collections.sort(sorted);
            assertEquals(sorted, names);
            assertTrue(names.contains("authcookie"));
            // logout carries no network security parameter, while pwdLogin does.
            assertFalse(names.contains("ns_key"));
            assertEquals(getter.getQdsc(signed.toString()), param(logout, "qd_sc"));

            HttpRequest<?> login = Passport.getPassportApi().pwdLogin("86", "n", "p", "", "q", "m", "i", "e", 1, 1);
            assertEquals("ns-value", param(login, "ns_key"));
        } finally {
            getter.networkSecurityParams.clear();
        }
    }

    @Test
    public void fromPassportKeepsTheLayoutAboveTheFlagBit() {
        // With the flag set, the given value comes back unchanged, 0 included. With the flag
        // cleared, the result is -1 whatever value is passed.
        LoginFlow.get().setFromPassport(true, 3);
        assertEquals(3, LoginFlow.get().isFromPassport());
        LoginFlow.get().setFromPassport(true, 0);
        assertEquals(0, LoginFlow.get().isFromPassport());
        LoginFlow.get().setFromPassport(false, 3);
        assertEquals(-1, LoginFlow.get().isFromPassport());
    }
}
