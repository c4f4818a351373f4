/*
 * Provides a device check screen with three buttons. The microphone button toggles a live loopback
 * that plays back what the microphone hears, the camera button opens the system image-capture
 * screen, and the network button pings a fixed host and logs packet loss and average delay.
 * mEchoing is shared by the click handler, the lifecycle callbacks and the echo thread; clearing
 * it ends a loopback, and resume, pause and hiding all clear it. Echo and ping each run on their
 * own thread.
 */
package com.syviza.sanhaopad.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syviza.sanhaopad.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceCheckFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Written on the UI thread and read in the echo thread's loop; it is cleared on resume, pause,
     * hide and a second tap.
     */
    boolean mEchoing;


    /**
     * Recording and playback share 8000 Hz mono 8-bit PCM, so a block read from the microphone can
     * be written to the track unchanged.
     */
    private static final int SAMPLE_RATE = 8000; // Hertz
    private static final int SAMPLE_ENCODING = AudioFormat.ENCODING_PCM_8BIT;

    /**
     * These hold the newest echo session; the echo thread compares mRecorder with its own recorder
     * to notice that it has been replaced.
     */
    AudioRecord mRecorder;
    AudioTrack mTrack;
    byte[] mBuffer;

    private ImageButton mic_imgButton, camera_imageButton, network_imageButton;
    private boolean isChcecked = false;

    private OnFragmentInteractionListener mListener;

    public DeviceCheckFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeviceCheckFragment.
     */
    public static DeviceCheckFragment newInstance(String param1, String param2) {
        DeviceCheckFragment fragment = new DeviceCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_tab03, container, false);
    }

    /**
     * Looks up and wires the buttons on every start; getView() is non-null here because
     * onCreateView has returned the layout.
     */
    @Override
    public void onStart() {
        super.onStart();

        //通过id找到控件
        mic_imgButton = (ImageButton)getView().findViewById(R.id.check_mic_imgButton);
        camera_imageButton = (ImageButton)getView().findViewById(R.id.check_camera_imageButton);
        network_imageButton = (ImageButton)getView().findViewById(R.id.check_network_imageButton);
        //设置监听
        mic_imgButton.setOnClickListener(this);
        camera_imageButton.setOnClickListener(this);
        network_imageButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on resume ends any echo thread left from before, so the screen always
        // comes back silent.
        mEchoing = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mEchoing = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The main screen hides a tab it leaves: that stops the echo as a pause does.
        if (hidden) {
            mEchoing = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.check_mic_imgButton:
                // A tap while echoing stops the loopback, and otherwise starts a new session.
                if (mEchoing) {
                    onStopClicked();
                } else {
                    onEchoClicked();
                }
                break;
            case R.id.check_camera_imageButton:
                // The capture result is never read back, since startActivity is used rather than
                // startActivityForResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intent);
                break;
            case R.id.check_network_imageButton:
                // The four-probe ping runs on a worker thread, so the screen does not wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkNetwork();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs ping with four packets and reads its output line by line until the stream ends; the
     * parsing below depends on the layout of the summary lines.
     */
    void checkNetwork() throws IOException {
        String line;
        Process process = Runtime.getRuntime().exec("ping -c 4 203.0.113.10");
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

        while ((line = in.readLine())!= null){
            //在logcat中输出ping命令的结果
            System.out.println("str========:" + line);
            // For "4 packets transmitted, 4 received, 0% packet loss", receivedIndex + 10 skips
            // "received, " and the substring up to and including % is "0%".
            if (line.contains("packet loss")) {
                int receivedIndex = line.indexOf("received");
                int percentIndex = line.indexOf("%");
                System.out.println("丢包率:"+line.substring(receivedIndex + 10, percentIndex + 1));
                line.substring(receivedIndex + 10, percentIndex + 1);
            }
            if (line.contains("avg")) {
                // Searching from index 20 skips the slashes in the "rtt min/avg/max/mdev" label.
                // For "rtt min/avg/max/mdev = 10.1/20.4/30.7/5.0 ms", the first slash found
                // follows the min value and the next dot lies inside avg, so the text between them
                // is "20", the whole-millisecond part of the average.
                int slashIndex = line.indexOf("/", 20);
                int dotIndex = line.indexOf(".", slashIndex);
                System.out.println("str===:" + line);
                System.out.println("延迟:"+line.substring(slashIndex + 1, dotIndex));
                line.substring(slashIndex + 1, dotIndex);
            }

        }
        in.close();
        process.destroy();
    }

    /**
     * Only clears the flag; the echo thread sees it on its next loop pass and then stops and
     * releases the devices itself.
     */
    private void onStopClicked() {
        Log.i("GifHeaderParser", "onStopClicked()");
        mEchoing = false;
    }

    /**
     * Ignored while an echo is already running, so this method cannot start a second session on
     * top of the first.
     */
    private void onEchoClicked() {
        Log.i("GifHeaderParser", "onEchoClicked()");
        if (mEchoing) {
            return;
        }
        mEchoing = true;

        // One size serves as the recorder's and the track's internal buffer and as the block
        // copied on each pass.
        mBuffer = new byte[getBufferSize()];
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                SAMPLE_ENCODING,
                mBuffer.length);
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                SAMPLE_ENCODING,
                mBuffer.length,
                AudioTrack.MODE_STREAM);

        // Each block read from the microphone is written straight to playback until mEchoing turns
        // false or a newer session has replaced this one's recorder; then this session's devices
        // are stopped and released.
        final AudioRecord recorder = mRecorder;
        final AudioTrack track = mTrack;
        final byte[] buffer = mBuffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                track.play();
                recorder.startRecording();
                while (mEchoing && mRecorder == recorder) {
                    recorder.read(buffer, 0, buffer.length);
                    track.write(buffer, 0, buffer.length);
                }
                // Stopping and releasing happen on this thread after the loop ends, so the UI side
                // never touches a session's devices directly.
                recorder.stop();
                track.stop();
                recorder.release();
                track.release();
            }
        }).start();
    }

    /**
     * Rounds each minimum to the next power of two above it and returns the larger. A minimum of
     * 1200 gives 1024 * 2 = 2048, and an exact 1024 also gives 2048, so the result always exceeds
     * a positive minimum. A negative error code becomes Integer.MIN_VALUE, which doubles to 0, so
     * only the other size then counts.
     */
    private int getBufferSize() {
        int trackSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                SAMPLE_ENCODING);
        trackSize = Integer.highestOneBit(trackSize) * 2;

        int recordSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                SAMPLE_ENCODING);
        recordSize = Integer.highestOneBit(recordSize) * 2;

        int bufferSize = trackSize > recordSize ? trackSize : recordSize;
        Log.i("GifHeaderParser", "bufferSize "+bufferSize);
        return bufferSize;
    }
}
