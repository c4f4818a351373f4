/*
 * Holds a decoded user-add response: a list of UserInBean entries and a last_index string, exposed
 * through plain getters and setters with no checks or conversions.
 */
package tv.buka.sdk.v3.entity.api;

import java.util.List;

import tv.buka.sdk.v3.entity.pkg.UserInBean;

public class UserAddResBean {
    private String last_index;
    private List<UserInBean> user_list;

    public String getLast_index() {
        return last_index;
    }

    public void setLast_index(String last_index) {
        this.last_index = last_index;
    }

    public List<UserInBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<UserInBean> user_list) {
        this.user_list = user_list;
    }
}
