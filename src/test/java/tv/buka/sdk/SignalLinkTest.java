package tv.buka.sdk;

import android.os.Looper;

import com.syviza.sanhaopad.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.v3.manager.secret.NetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect: the server list from select.do, the probe of its address, the frame link, the session
 * from the R frame (subscribed over HTTP) and onSessionConnected, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class SignalLinkTest {

    @Test
    public void connectSelectsServerProbesLinksAndSetsSession() throws Exception {
        StubServer.start();
        BukaSDK.init("cipher", RuntimeEnvironment.getApplication(), BukaSDKVersion.BukaSDKVersion3);
        final List<String> events = new ArrayList<>();
        BukaSDKManager.getConnectManager().addListener(new ConnectListener() {
            public void onSessionConnected() { events.add("connected"); }
            public void onSessionDisconnected() { events.add("disconnected"); }
            public void onSessionOff() { events.add("off"); }
            public void onSessionPackageLost() { events.add("lost"); }
            public void onServerArrChanged() { }
        });
        final List<Object> receipts = new ArrayList<>();
        BukaSDKManager.getConnectManager().connect("student1", "{}", new ReceiptListener<Object>() {
            public void onSuccess(Object obj) { receipts.add("ok"); }
            public void onError(Object obj) { receipts.add(obj); }
        });

        for (int i = 0; i < 200 && !events.contains("connected"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[connected]", events.toString());
        assertEquals("[ok]", receipts.toString());
        assertTrue(NetManager.getInstance().getTcpSocketPort() > 0);
        String address = InetAddress.getByName("a.vendor.example").getHostAddress();
        assertTrue(NetManager.getInstance().getCurrentIpArr().contains(address));
        Session session = BukaSDKManager.getConnectManager().getSession();
        assertEquals(address, session.getServer_ip());
        assertTrue(session.getSession_id().length() > 0 && session.getSession_token().length() > 0);
        assertFalse(BukaSDKManager.getConnectManager().isConnecting());

        BukaSDKManager.getConnectManager().disconnect();
        assertFalse(BukaSDKManager.getConnectManager().isConnect());
    }
}
