// Stands in for com.facebook.login.LoginManager of the Facebook SDK, which is not rebuilt here:
// only logOut(), which has no session to end.
package com.facebook.login;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }
}
