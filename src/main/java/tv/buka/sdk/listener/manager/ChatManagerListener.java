package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface ChatManagerListener extends ManagerListener<ChatListener> {

    List<Chat> getChatArr();

    /**
     * Each send has an overload without a ReceiptListener; the wildcard leaves the success value
     * untyped for callers.
     */
    void sendUnicastChat(String toId, String content);

    void sendUnicastChat(String toId, String content, ReceiptListener<?> receiptListener);

    void sendBroadcastChat(String content);

    void sendBroadcastChat(String content, ReceiptListener<?> receiptListener);

}
