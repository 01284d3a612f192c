/*
 * Holds two string constants: a fixed Base64 key string, and a payload key built once at class
 * load by appending the device brand and model to a fixed prefix.
 */
package com.android.vending.constant;

import android.os.Build;

public class ConstantKey {

    public final static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlr4rYQC6pBcz8H8JWVjhwHmv8ul+gxLOBwN+fQl7AnCcwk3b72R5tVh4Y3rTLGmRWxq3BqLd1wE3NGwFos+yiNXrHlY363j0d4Y5DA00ahXrGSK/TQBzchAcvurWW7S906DVtIqYqkwMUlEABG31PLltij8j1jiel01JTSF4uUM0u1ghZzhp5uCjNMzxWyz4ocV7FcQxZxV7Z/QKt7lZkByXMgdWMaQGJKI5pdRxx0RHQ8b6K1Rev4nNb0X9fpzIqWTXUX7UsE2e2JBjHaqRd5VA8E+S6eRWq6TiC8tni5uGCunY2XHikeEvQnClGlvWeRxoqj/eGVt/nJp3GMAu9wIDAQAB";

    /**
     * Stays the same across runs on one device, but differs between device models.
     */
    public final static String DEVELOPER_PAYLOAD_KEY = "google_subscription" + Build.BRAND + Build.MODEL;

}
