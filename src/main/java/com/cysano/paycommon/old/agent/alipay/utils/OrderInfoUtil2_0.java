/*
 * Builds an app-payment order for Alipay. buildOrderParamMap fills the request fields.
 * buildOrderParam URL-encodes the same map into key=value pairs in the map's own iteration order.
 * getSign joins the entries sorted by key, without encoding, signs that text and returns it as a
 * URL-encoded "sign=" pair. The signature covers exactly the entries of the map it is given, so
 * buildOrderParam and getSign must get the same map. Signing takes a Base64 PKCS#8 RSA key, with
 * SHA-256 for RSA2 and SHA-1 otherwise.
 */
package com.cysano.paycommon.old.agent.alipay.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Builds the order string of Alipay's app payment (alipay.trade.app.pay): the parameter map, the
 * encoded parameters and the signature over the sorted parameters.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String totalAmount, String timestamp, String subject) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", appId);
        // biz_content is JSON text assembled by string concatenation. subject fills both "subject"
        // and "body". out_trade_no is generated anew on each call, so two maps built from the same
        // arguments carry different order numbers.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + subject + "\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Until the network time has been fetched, the order carries this device's time.
        keyValues.put("timestamp", timestamp != null ? timestamp
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /** key=encoded value pairs joined by &amp;. */
    public static String buildOrderParam(Map<String, String> map) {
        // A HashMap has no fixed key order, so the encoded pairs come out in whatever order the
        // map yields. Only the signed text in getSign needs sorting.
        List<String> keys = new ArrayList<String>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            String key = keys.get(i);
            sb.append(buildKeyValue(key, map.get(key), true));
        }
        return sb.toString();
    }

    /**
     * "sign=" and the encoded signature of the sorted, unencoded parameters. Without a private key
     * the signature is empty.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // The keys sort by String natural order: app_id, biz_content, charset, method, sign_type,
        // timestamp, version.
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                authInfo.append("&");
            }
            String key = keys.get(i);
            // Values go in raw here, because the signature is computed over the unencoded text.
            authInfo.append(buildKeyValue(key, map.get(key), false));
        }
        String sign = sign(authInfo.toString(), rsaKey, rsa2);
        // The Base64 signature can contain '+', '/' and '=', which encode to %2B, %2F and %3D. An
        // empty signature yields just "sign=".
        return "sign=" + encode(sign);
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        // With no key at all, signing is skipped and the result is the empty string.
        if (privateKey == null || privateKey.length() == 0) {
            return "";
        }
        try {
            // The key text is Base64-decoded and read as a PKCS#8 private key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        return key + "=" + (isEncode ? encode(value) : value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback only keeps the
            // checked exception out of callers.
            return value;
        }
    }

    /** Date and time plus a random number, unique enough for one device. */
    private static String getOutTradeNo() {
        // The prefix is ten digits of month, day and time, for example 0315142530. The random int
        // that follows spans the whole int range.
        String key = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return key + new Random().nextInt();
    }
}
