/*
 * Builds the protected parts of passport requests. It RSA-encrypts sensitive fields under a public
 * key made from the getter's hex modulus and exponent 65537, and asks the getter to sign the
 * k=v&k=v query as qd_sc. It also makes a random per-request id, and builds captcha and QR image
 * URLs on one fixed host. encrypt and both appendEncrypParams read Passport.getter(), so Passport
 * must be initialised before they are called.
 */
package com.iqiyi.passportsdk.internal;

import android.net.Uri;
import android.util.Base64;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request protection: the RSA encryption of passwords and phone numbers, the qd_sc signature of
 * request parameters, the QC005 id and the captcha and QR image addresses.
 */
public class PsdkEncrypt {
    private static final String PASSPORT_HOST = "https://passport.video.example";
    private static final BigInteger RSA_EXPONENT = BigInteger.valueOf(65537);

    /**
     * A new id on every call; the captcha of a request must be fetched with the id it sent.
     */
    public static String getQC005() {
        // A UUID with its dashes removed, which is always 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * RSA/PKCS#1 with the public key whose hex modulus the getter gives, as Base64 text.
     */
    public static String encrypt(String text) {
        // Empty or null text gives "" rather than a ciphertext, and so does any failure below.
        if (PsdkUtils.isEmpty(text)) {
            return "";
        }
        try {
            // The modulus is parsed as base-16 text; a malformed value throws and ends in the
            // catch.
            BigInteger modulus = new BigInteger(Passport.getter().getRSAModulus(), 16);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, RSA_EXPONENT));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding is random, so each call differs. The output is as long as the
            // modulus: a 2048-bit key gives 256 bytes, which is 344 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Appends qd_sc, the host's signature over the query (the whole text when there is no "?").
     */
    public static String appendEncrypParams(String url) {
        int index = url.indexOf('?');
        String query = index < 0 ? url : url.substring(index + 1);
        // The signature is URL-encoded because it goes straight into the URL.
        String qdsc = "qd_sc=" + PsdkUtils.encoding(Passport.getter().getQdsc(query));
        return index < 0 ? url + "&" + qdsc : PsdkUtils.appendUrlParam(url, qdsc);
    }

    /**
     * Hands on every sorted parameter as a pair, then qd_sc over the same k=v&k=v text.
     */
    public static void appendEncrypParams(TreeMap<String, String> sortedParams, List<NameValuePair> nameValueList) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // A null value becomes "" in both the pair and the signed text, so the two always
            // match.
            String value = entry.getValue() == null ? "" : entry.getValue();
            nameValueList.add(new BasicNameValuePair(entry.getKey(), value));
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys come in TreeMap order and values are left unencoded. For example, {b=2, a=1} is
            // signed as "a=1&b=2".
            query.append(entry.getKey()).append('=').append(value);
        }
        nameValueList.add(new BasicNameValuePair("qd_sc", Passport.getter().getQdsc(query.toString())));
    }

    /**
     * The captcha image for qc005; unless static, a time stamp makes each call a new image.
     */
    public static String getVcodeUrl(String qc005, boolean isStatic) {
        // qc005 is URL-encoded; the same id must be used for the request this captcha belongs to.
        String url = PASSPORT_HOST + "/apis/register/vcode.action?qc005=" + PsdkUtils.encoding(qc005);
        if (!isStatic) {
            url += "&timestamp=" + System.currentTimeMillis();
        }
        return url;
    }

    public static Uri getQrcodeURI(String data, String width) {
        // The Uri builder encodes data and width as query values.
        return Uri.parse(PASSPORT_HOST + "/apis/qrcode/gen_qrcode.action").buildUpon()
                .appendQueryParameter("data", data)
                .appendQueryParameter("width", width)
                .build();
    }
}
