/*
 * Exercises the device-check tab. The microphone button starts an echo from AudioRecord to
 * AudioTrack and stops it, the camera button fires an image-capture intent, and the network button
 * prints ping results to standard output. The mic test reads the fragment's mRecorder and mTrack
 * fields directly and follows their recording, play and init states through repeated taps, a fast
 * stop-and-restart and leaving the tab. The network test swaps System.out for a buffer and
 * restores it in finally.
 */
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
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network check pings the fixed address that the code names; .ci/run puts that address on
 * this machine's loopback, so the probes never leave it.
 */
public class DeviceCheckFragmentTest extends AppTest {

    /**
     * Every test here starts from a logged-in main screen on the device tab.
     */
    private static MainActivity openTab() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        main.findViewById(R.id.rb_tab_device).performClick();
        return main;
    }

    @Test
    public void micEchoesToTheSpeakerUntilStopped() {
        // Each read from the shadow microphone waits 50 ms and fills the block with 7s, so audio
        // that reaches the speaker can be recognized by its first byte.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(50_000_000); // a block takes a while, as from a microphone
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        AtomicInteger echoed = new AtomicInteger();
        // Counts AudioTrack writes that carry the microphone's bytes; an empty write or any other
        // data is ignored.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (data.length > 0 && data[0] == 7) {
                echoed.incrementAndGet();
            }
        });
        MainActivity main = openTab();
        // mRecorder and mTrack are read directly, which works because this test is in the
        // fragment's package.
        DeviceCheckFragment check = (DeviceCheckFragment) main.getSupportFragmentManager().findFragmentByTag("DeviceCheckFragment");
        View mic = main.findViewById(R.id.check_mic_imgButton);

        mic.performClick();
        waitFor(() -> echoed.get() > 0);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, check.mRecorder.getRecordingState());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, check.mTrack.getPlayState());

        mic.performClick();
        // A stop must both stop and release the devices; released devices report
        // STATE_UNINITIALIZED.
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED
                && check.mTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED
                && check.mRecorder.getState() == AudioRecord.STATE_UNINITIALIZED
                && check.mTrack.getState() == AudioTrack.STATE_UNINITIALIZED);

        // Stop and echo again at once: the old session's loop ends and releases its own devices.
        mic.performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        // The first session's devices are kept so their release can be checked after a new session
        // replaces them.
        AudioRecord first = check.mRecorder;
        AudioTrack firstTrack = check.mTrack;
        mic.performClick();
        mic.performClick();
        // Stop and start come in a row here. The old pair must end up released while mRecorder and
        // mTrack are recording and playing, which shows the fields now hold a new pair.
        waitFor(() -> first.getState() == AudioRecord.STATE_UNINITIALIZED
                && firstTrack.getState() == AudioTrack.STATE_UNINITIALIZED);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, check.mRecorder.getRecordingState());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, check.mTrack.getPlayState());
        // Stops the second session before the leave-the-tab check.
        mic.performClick();

        // Leaving the tab stops it too.
        mic.performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        // Switching to the lesson tab must stop both devices without any tap on the mic button.
        main.findViewById(R.id.rb_tab_course).performClick();
        waitFor(() -> check.mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED
                && check.mTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
    }

    @Test
    public void cameraFiresTheCaptureIntentAndNetworkPrintsThePingResult() {
        MainActivity main = openTab();
        main.findViewById(R.id.check_camera_imageButton).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands out started intents one at a time, so the poll skips any
        // earlier intent until the capture one appears. The array carries that intent out of the
        // lambda.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(started[0].getAction()));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The result only goes to standard output, so a buffer with auto-flush replaces it for the
        // tap and the wait.
        System.setOut(new PrintStream(printed, true));
        String[] text = new String[1];
        try {
            main.findViewById(R.id.check_network_imageButton).performClick();
            // The tap returns before the probes end; the result is printed after.
            assertFalse(new String(printed.toByteArray(), StandardCharsets.UTF_8).contains("丢包率:"));
            // Waits until the latency line is printed and keeps the last text read for the asserts
            // below.
            waitFor(() -> (text[0] = new String(printed.toByteArray(), StandardCharsets.UTF_8)).contains("延迟:"));
        } finally {
            // Restored even if the wait fails, so later output goes to the real stream.
            System.setOut(out);
        }
        // The whole captured text is the failure message, so a failed check shows what was
        // printed.
        assertTrue(text[0], text[0].contains("str========:PING 203.0.113.10 "));
        assertTrue(text[0], text[0].contains("丢包率:0%"));
    }
}
