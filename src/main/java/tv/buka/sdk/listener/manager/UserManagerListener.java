/*
 * User manager contract: registers UserListener instances, logs in by roomSdkId with a user extend
 * string and logs out, reports login state and the user list, and fetches users by session. Login
 * with a receipt yields the Room, and getMoreUsers yields an Integer through its receipt.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.UserListener;

public interface UserManagerListener extends ManagerListener<UserListener> {

    void login(String roomSdkId, String userExtend, ReceiptListener<Room> receiptListener);

    void login(String roomSdkId, String userExtend);

    void logout(ReceiptListener<?> receiptListener);

    void logout();

    List<User> getUserArr();

    boolean isLogin();

    void getUser(String sessionId, ReceiptListener<User> receiptListener);

    void getSelfUser(ReceiptListener<User> receiptListener);

    void getMoreUsers(ReceiptListener<Integer> receiptListener);

    /**
     * One update form sets this session's own user extend, the other that of the given session.
     */
    void update(String userExtend, ReceiptListener<?> receiptListener);

    void update(String sessionId, String userExtend, ReceiptListener<?> receiptListener);

}
