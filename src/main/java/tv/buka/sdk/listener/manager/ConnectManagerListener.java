/*
 * Connection manager contract: registers ConnectListener instances, connects a user with an extend
 * string and a receipt, disconnects, switches server by ip, and reports connection state, server
 * list and Session.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Session;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface ConnectManagerListener extends ManagerListener<ConnectListener> {

    void connect(String userId, String sessionExtend, ReceiptListener<?> receiptListener);

    void disconnect();

    void changeServer(String ip);

    boolean isConnect();

    boolean isConnecting();

    List<String> getServerArr();

    Session getSession();
}
