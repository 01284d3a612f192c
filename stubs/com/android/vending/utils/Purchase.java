// Stand-in for Google Play's in-app billing sample (IabHelper family): a bought item. The stand-in never makes one.
package com.android.vending.utils;

public class Purchase {
    String mSku;

    public String getSku() {
        return mSku;
    }
}
