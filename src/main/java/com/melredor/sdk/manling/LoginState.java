/*
 * Login progress kept in ManweiSDK.loginState and moved by ManweiLoginCallback.
 */
package com.melredor.sdk.manling;

// ManweiSDK compares the ordinals: the order matters.
public enum LoginState {
    StateDefault,
    StateInited,
    StateLogin,
    StateLogined
}
