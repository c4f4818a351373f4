/* Stand-in for the native signalling library "bukasdksignal": a Robolectric shadow of SignalJNI's
 * native methods that keeps the frame link over a loopback TCP socket (both for CreateService and
 * CreateUdpService) and reports through SignalJNI's static callbacks. (stubs/) */
package stubshadows;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tv.buka.sdk.jni.signal.SignalJNI;

@Implements(value = SignalJNI.class)
public class ShadowSignalJNI {

    /** The current link; a link that is no longer current ends without a report. */
    private volatile Link link;

    @Implementation
    protected int CreateService(String param, int port) {
        return open(param, port);
    }

    @Implementation
    protected int CreateUdpService(String param, int port) {
        return open(param, port);
    }

    @Implementation
    protected int StartService() {
        return 0;
    }

    @Implementation
    protected int StopService() {
        return close();
    }

    @Implementation
    protected int CloseService() {
        return close();
    }

    @Implementation
    protected int SendMsg(byte[] data, int len) {
        Link current = link;
        if (current == null || current.out == null) {
            return -1;
        }
        try {
            synchronized (current) {
                current.out.write(data, 0, len);
                current.out.flush();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private int open(String ip, int port) {
        close();
        Link next = new Link(ip, port);
        link = next;
        Thread reader = new Thread(next, "signal-link");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    private int close() {
        Link current = link;
        link = null;
        if (current != null) {
            current.close();
        }
        return 0;
    }

    /** One connection: connects, reports 0, then hands each whole frame to SignalMsgCallBack. */
    private class Link implements Runnable {
        final String ip;
        final int port;
        final Socket socket = new Socket();
        OutputStream out;

        Link(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(ip, port), 3000);
                out = socket.getOutputStream();
            } catch (IOException e) {
                if (link == this) {
                    SignalJNI.SignalStatusCallBack(-1, ip, 0);
                }
                return;
            }
            if (link != this) {
                close();
                return;
            }
            SignalJNI.SignalStatusCallBack(0, ip, 0);
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] header = new byte[5];
                    in.readFully(header);
                    int len = (header[1] & 0xff) | (header[2] & 0xff) << 8 | (header[3] & 0xff) << 16
                            | (header[4] & 0xff) << 24;
                    byte[] frame = new byte[5 + len];
                    System.arraycopy(header, 0, frame, 0, 5);
                    in.readFully(frame, 5, len);
                    if (link != this) {
                        return;
                    }
                    SignalJNI.SignalMsgCallBack(frame, frame.length, 0);
                }
            } catch (IOException e) {
                // The link dropped; only a drop nobody asked for is reported.
                if (link == this) {
                    link = null;
                    close();
                    SignalJNI.SignalStatusCallBack(-1, ip, 0);
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
