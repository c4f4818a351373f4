/*
 * Reads a hardware address and the device model for reporting. From Android 6.0 on, getMac first
 * walks the network interfaces and falls back to the Wi-Fi service if that yields nothing. Below
 * 6.0 it asks the Wi-Fi service directly. Errors are swallowed, not thrown.
 */
package com.syviza.sanhaopad.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtil {

    public static String getMac(Context context) {
        // A null context returns an empty string before any lookup.
        if (context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String mac = getMacByJavaAPI();
            // TextUtils.isEmpty catches both the null and the empty result of the interface walk.
            if (TextUtils.isEmpty(mac)) {
                mac = getMacBySystemInterface(context);
            }
            return mac;
        } else {
            return getMacBySystemInterface(context);
        }
    }

    /**
     * Android 6.0之前（不包括6.0）
     * 必须的权限  <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
     *
     * @param context
     * @return
     */
    private static String getMacBySystemInterface(Context context) {
        if (context != null) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                // Without ACCESS_WIFI_STATE granted, the method falls through to the empty string.
                // Any thrown error ends the same way.
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_WIFI_STATE)) {
                    return wifi.getConnectionInfo().getMacAddress();
                }
            } catch (Throwable e) {
            }
        }
        return "";
    }

    /**
     * Android 6.0-Android 7.0 获取mac地址
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String getMacByJavaAPI() {
        String macSerial = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                // Only the first interface named wlan0 or eth0 is used. If it has no hardware
                // address, the search ends at once with null instead of trying the other name.
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    byte[] addr = nif.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:". The trailing colon is then removed and the text
                        // lowercased, giving "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macSerial = buf.toString().toLowerCase(Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return macSerial;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
