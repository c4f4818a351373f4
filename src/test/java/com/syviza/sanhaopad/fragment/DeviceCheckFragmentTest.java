package com.syviza.sanhaopad.fragment;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.provider.MediaStore;
import android.view.View;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network check pings the fixed address that the code names; .ci/run puts that address on
 * this machine's loopback, so the probes never leave it.
 */
public class DeviceCheckFragmentTest extends AppTest {

    private static MainActivity openTab() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        main.findViewById(R.id.rb_tab_device).performClick();
        return main;
    }

    @Test
    public void micEchoesToTheSpeakerUntilStopped() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        AtomicInteger echoed = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (data.length > 0 && data[0] == 7) {
                echoed.incrementAndGet();
            }
        });
        MainActivity main = openTab();
        DeviceCheckFragment check = (DeviceCheckFragment) main.getSupportFragmentManager().findFragmentByTag("DeviceCheckFragment");
        View mic = main.findViewById(R.id.check_mic_imgButton);

        mic.performClick();
        waitFor(() -> echoed.get() > 0);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, check.mRecorder.getRecordingState());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, check.mTrack.getPlayState());

        mic.performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED
                && check.mTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);

        // Leaving the tab stops it too.
        mic.performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        main.findViewById(R.id.rb_tab_course).performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED
                && check.mTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
    }

    @Test
    public void cameraFiresTheCaptureIntentAndNetworkPrintsThePingResult() {
        MainActivity main = openTab();
        main.findViewById(R.id.check_camera_imageButton).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(started[0].getAction()));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.findViewById(R.id.check_network_imageButton).performClick();
        } finally {
            System.setOut(out);
        }
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("str========:PING 203.0.113.10 "));
        assertTrue(text, text.contains("丢包率:0%"));
        assertTrue(text, text.contains("延迟:"));
    }
}
