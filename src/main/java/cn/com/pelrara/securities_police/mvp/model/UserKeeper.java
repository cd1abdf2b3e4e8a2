/*
 * Holds the current User for the whole process. The single instance is created lazily under a
 * class lock. setUser rejects null with a NullPointerException, so getUser returns null only until
 * the first setUser.
 */
package cn.com.pelrara.securities_police.mvp.model;

import cn.com.pelrara.securities_police.model.entity.User;

import com.google.common.base.Preconditions;

public class UserKeeper {
    private static UserKeeper instance = null;
    private User user;

    public static UserKeeper getInstance() {
        if (instance == null) {
            synchronized (UserKeeper.class) {
                if (instance == null) {
                    instance = new UserKeeper();
                }
            }
        }
        return instance;
    }

    private UserKeeper() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = Preconditions.checkNotNull(user);
    }
}
