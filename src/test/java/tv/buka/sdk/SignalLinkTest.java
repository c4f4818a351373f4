package tv.buka.sdk;

import org.junit.Test;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.Session;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.v3.manager.secret.NetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Connect: the server list from select.do, the probe of its address, the frame link, the session
 * from the R frame (subscribed over HTTP) and onSessionConnected, against the stand-in server.
 */
public class SignalLinkTest extends SdkTest {

    @Test
    public void connectSelectsServerProbesLinksAndSetsSession() throws Exception {
        final List<Object> receipts = new ArrayList<>();
        BukaSDKManager.getConnectManager().connect("student1", "{}", new ReceiptListener<Object>() {
            public void onSuccess(Object obj) { receipts.add("ok"); }
            public void onError(Object obj) { receipts.add(obj); }
        });
        waitEvent("connected");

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
