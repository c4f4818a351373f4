/*
 * Callback through which a received Chat object is delivered.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Chat;

public interface ChatListener {

    void onChatReceive(Chat chat);

}
