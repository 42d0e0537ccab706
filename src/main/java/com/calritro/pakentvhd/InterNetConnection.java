/*
 * Tells whether the device has a connected network by asking the system connectivity service
 * through the stored context, which must be set before hasConnection is called.
 */
package com.calritro.pakentvhd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

  public class InterNetConnection
  {
    // The context
   public Context context;

   public InterNetConnection(Context context)
    {
       this.context = context;
    }

      /*Checks whether the Wi-Fi, mobile or active network is connected*/
    public boolean hasConnection()
      {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetwork != null && wifiNetwork.isConnected())
              return true;

        NetworkInfo mobNetWork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobNetWork != null && mobNetWork.isConnected())
              return true;

        // Reached only when neither Wi-Fi nor mobile reports connected; having no active network
        // yields false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
 }
