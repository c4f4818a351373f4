/*
 * Keeps a thread-safe list of received Chat objects and notifies ChatListeners. onChatReceive only
 * notifies, so callers must also call addChat to record a message.
 */
package tv.buka.sdk.manager.secret;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.manager.Manager;

public class BaseChatManager extends Manager<ChatListener> {

    private CopyOnWriteArrayList<Chat> chatArr = new CopyOnWriteArrayList<>();

    protected void onChatReceive(Chat chat) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onChatReceive(chat);
        }
    }

    protected void clearChatArr() {
        chatArr.clear();
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and clears.
     */
    protected List<Chat> getChatArr() {
        return chatArr;
    }

    protected void addChat(Chat chat) {
        chatArr.add(chat);
    }

}
