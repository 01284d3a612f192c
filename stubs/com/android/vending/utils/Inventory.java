// Stand-in for Google Play's in-app billing sample (IabHelper family): the owned items, always none here.
package com.android.vending.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
