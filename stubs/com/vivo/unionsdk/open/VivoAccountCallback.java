/* Stand-in for vivo's union SDK. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openid, String authtoken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int reviverCode);
}
