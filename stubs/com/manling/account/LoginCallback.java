/* Stand-in for the maker's account SDK. */
package com.manling.account;

public interface LoginCallback {
    void onLoginSuccess(String data);

    void onLoginFailed(String msg);
}
