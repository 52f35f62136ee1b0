/*
 * Implemented by the game; MLSDK forwards every result code, login map and logout to it.
 */
package com.melredor.sdk;

import java.util.Map;

public interface MLSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(Map<String, String> data);

    void onLogout();
}
