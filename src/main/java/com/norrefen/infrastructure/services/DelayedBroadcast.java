/*
 * Holds broadcast intents keyed by action until someone asks for them: queueing keeps only the
 * latest intent per action, and receiving returns that intent once and removes it, or returns null
 * when none waits.
 */
package com.norrefen.infrastructure.services;

import android.content.Intent;

import java.util.HashMap;

public class DelayedBroadcast {

   protected HashMap<String, Intent> mIntentsMap = new HashMap<String, Intent>();
   
   public void queueBroadcast(Intent broadcastIntent) {
      mIntentsMap.put(broadcastIntent.getAction(), broadcastIntent);
   }
   
   public Intent receiveBroadcast(String action) {
      Intent broadcastIntent = null;
      if (mIntentsMap.containsKey(action)) {
         broadcastIntent = mIntentsMap.get(action);
         mIntentsMap.remove(action);
      }
      return broadcastIntent;
   }
   
}
