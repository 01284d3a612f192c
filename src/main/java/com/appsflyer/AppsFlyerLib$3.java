/*
 * Callback that collects attribution results into a shared map and passes them as JSON under the
 * key "deeplinkAttribution" to AppsFlyerLib.access$8400 while the context is still reachable. On
 * success, the incoming entries are merged in before the map is sent. On failure, the existing map
 * is sent only when ˏॱ is non-null.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements t.d {
   private AppsFlyerLib appsFlyerLib = null;
   private Map attributionMap = null;
   /**
    * Weak, so this callback does not keep the Context alive; once that Context is collected,
    * nothing is sent.
    */
   private WeakReference contextReference = null;

   AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map attributionMap, WeakReference contextReference) {
      this.appsFlyerLib = appsFlyerLib;
      this.attributionMap = attributionMap;
      this.contextReference = contextReference;
   }

   // attribution data received
   @Override
   public final void ˋ(Map<String, String> data) {
      for (String key : data.keySet()) {
         // An incoming value overwrites an existing entry with the same key.
         this.attributionMap.put(key, data.get(key));
      }

      this.sendDeeplinkAttribution(this.attributionMap);
      AppsFlyerLib.access$7100(this.attributionMap);
   }

   // attribution request failed
   @Override
   public final void ˊ(String error) {
      if(AppsFlyerLib.ˏॱ != null) {
         this.sendDeeplinkAttribution(this.attributionMap);
         AppsFlyerLib.ˏॱ.onAttributionFailure(error);
      }

   }

   private void sendDeeplinkAttribution(Map<String, String> data) {
      if(this.contextReference.get() != null) {
         String json = (new JSONObject(data)).toString();
         AppsFlyerLib.access$8400((Context)this.contextReference.get(), "deeplinkAttribution", json);
      }

   }
}
