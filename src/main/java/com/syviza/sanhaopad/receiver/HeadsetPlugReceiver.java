/*
 * Merges Bluetooth headset connection changes and wired headset plug events into one callback,
 * where true means no headset is present and false means one is. For Bluetooth it ignores the
 * intent's extras and asks the default adapter for the current headset profile state. For wired
 * headsets it reads the intent's integer "state" extra. The listener is fixed when the receiver is
 * constructed.
 */
package com.syviza.sanhaopad.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syviza.sanhaopad.appvideo.LogTools;

/**
 * 广播监听耳机插入或者拔出(区分有线和蓝牙)
 */

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private final static String TAG = "HeadsetPlugReceiver";


    private HeadsetPlugListener mHeadsetPlugListener;

    public HeadsetPlugReceiver(HeadsetPlugListener headsetPlugListener) {
        this.mHeadsetPlugListener = headsetPlugListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTools.e(TAG, intent.toString());

        final String action = intent.getAction();
        // 蓝牙耳机的连接状态
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            LogTools.e(TAG, action);
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // On API levels below 14, Bluetooth broadcasts produce no callback. Intermediate
            // states such as connecting or disconnecting produce none either, because only the two
            // end states are tested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                if (BluetoothProfile.STATE_DISCONNECTED == headsetState) {
                    LogTools.e(TAG, "BluetoothProfile.STATE_DISCONNECTED");
                    mHeadsetPlugListener.onHeadsetPlug(true);
                }

                if (BluetoothProfile.STATE_CONNECTED == headsetState) {
                    LogTools.e(TAG, "BluetoothProfile.STATE_CONNECTED");
                    mHeadsetPlugListener.onHeadsetPlug(false);
                }
            }

        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // Only state 0 (unplugged, reported as true) and state 1 (plugged, reported as false)
            // call the listener. A missing extra or any other value is ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mHeadsetPlugListener.onHeadsetPlug(true);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    mHeadsetPlugListener.onHeadsetPlug(false);
                }
            }
        }

    }

    public interface HeadsetPlugListener {
        void onHeadsetPlug(boolean isRemoving); //true 已拔出, false  耳机插入状态
    }
}
