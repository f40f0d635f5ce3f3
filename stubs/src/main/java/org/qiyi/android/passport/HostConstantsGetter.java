/*
 * Stand-in for the host's constants (ConstantsGetter): fixed device values, an RSA key pair made
 * at start whose modulus the SDK encrypts with (decrypt() reads what it sent), and qd_sc as an
 * MD5 digest of the query.
 */
package org.qiyi.android.passport;

import android.support.v4.util.Pair;
import android.util.Base64;

import com.iqiyi.passportsdk.external.ConstantsGetter;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class HostConstantsGetter implements ConstantsGetter {
    public final Map<String, String> networkSecurityParams = new HashMap<>();
    private final KeyPair keyPair;

    public HostConstantsGetter() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text of what PsdkEncrypt.encrypt sent.
     */
    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getDeviceId() {
        return "device-0001";
    }

    @Override
    public String getKey() {
        return "host-key";
    }

    @Override
    public String getRSAModulus() {
        return ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16);
    }

    @Override
    public String getLang() {
        return "zh_CN";
    }

    @Override
    public String getAgentType() {
        return "21";
    }

    @Override
    public String getPlatformCode() {
        return "02022001010000000000";
    }

    @Override
    public String getDid() {
        return "did-0001";
    }

    @Override
    public String getQyidv2() {
        return "qyidv2-0001";
    }

    @Override
    public Pair<String, String> getGPSInfo() {
        return new Pair<>("39.9", "116.4");
    }

    @Override
    public String getNewDeviceId() {
        return "new-device-0001";
    }

    @Override
    public String getDfp() {
        return "dfp-0001";
    }

    @Override
    public String getApp_lm() {
        return "cn";
    }

    @Override
    public String getIMEI() {
        return "860000000000001";
    }

    @Override
    public String getMacAddress() {
        return "02:00:00:00:00:01";
    }

    @Override
    public String getOpenUDID() {
        return "udid-0001";
    }

    @Override
    public String getQdsc(String queryString) {
        return PsdkUtils.md5(queryString);
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        return networkSecurityParams;
    }

    @Override
    public String getEnvinfo() {
        return "envinfo-0001";
    }
}
