/*
 * Chat manager contract: keeps ChatListener registrations through ManagerListener, exposes the
 * current chat list, and sends chat text either to one session or to every session.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface ChatManagerListener extends ManagerListener<ChatListener> {

    List<Chat> getChatArr();

    /**
     * Each send has a second form that also takes a ReceiptListener for the result.
     */
    void sendUnicastChat(String message, String toSessionId);

    void sendUnicastChat(String message, String toSessionId, ReceiptListener<?> receiptListener);

    void sendBroadcastChat(String message);

    void sendBroadcastChat(String message, ReceiptListener<?> receiptListener);

}
