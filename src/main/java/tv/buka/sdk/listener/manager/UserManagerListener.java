package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.UserListener;

public interface UserManagerListener extends ManagerListener<UserListener> {

    /**
     * On success the listener gets the Room; the short form reports no result.
     */
    void login(String userId, String room, ReceiptListener<Room> receiptListener);

    void login(String userId, String room);

    void logout(ReceiptListener<?> receiptListener);

    void logout();

    List<User> getUserArr();

    boolean isLogin();

    void getUser(String id, ReceiptListener<User> receiptListener);

    void getSelfUser(ReceiptListener<User> receiptListener);

    void getMoreUsers(ReceiptListener<Integer> receiptListener);

    /**
     * One update form sets userName, the other sets userIcon and userRole together.
     */
    void update(String userName, ReceiptListener<?> receiptListener);

    void update(String userIcon, String userRole, ReceiptListener<?> receiptListener);

}
