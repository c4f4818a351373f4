/*
 * Turns each connectivity broadcast into a yes/no callback. onReceive asks
 * NetworkUtils.isConnected() whether any network is usable, shows a long toast when none is, and
 * passes the result to the listener stored through setNetContentListener. That listener must be
 * set before the receiver gets its first broadcast.
 */
package com.syviza.sanhaopad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private NetContentListener netContentListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong("您的网络已断开，请检查网络设置");
            // netContentListener is used without a null check, so calling setNetContentListener
            // must come before registering the receiver.
            netContentListener.netContent(false);
        } else {
            netContentListener.netContent(true);
        }
    }

    public interface NetContentListener{
        //true --有网络 false---无网络
        void netContent(boolean isNet);
    }
    /**
     * Keeps a single listener, so a later call replaces the earlier one.
     */
    public void setNetContentListener(NetContentListener netContentListener) {
        this.netContentListener = netContentListener;
    }
}
