/*
 * Wraps the vivo union SDK in one lazily created singleton whose state lasts across calls. initSDK
 * stores the vivo app id, cp id and app key from the SDK params. It then registers the
 * order-result handler and the account callback, and reports init success or failure through
 * MLSDK.onResult. A vivo login stores the openid in uid and reads the channel info; these later
 * feed extUid in pay and extInfo in toChannelPayExt, so login should come before paying. pay
 * parses the order extension, builds a VivoPayInfo and maps vivo result codes to MLSDK results.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.util.Log;

import com.melredor.MelreDorPay;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViVoSDK {
    /**
     * Created on the first getInstance call and then reused, so appId, uid and channelInfo persist
     * between calls.
     */
    private static ViVoSDK instance;
    private String appKey;
    private String TAG = "VIVOSDK";
    private String appId;
    private String cpId;
    /**
     * Openid from the last vivo login; it stays empty until a login succeeds and is sent as extUid
     * when paying.
     */
    private String uid = "";

    /**
     * Channel info read at login; until then it is null, and toChannelPayExt falls back to
     * vivo@sdk.
     */
    private String channelInfo;
    private String version = "20170520";

    public static ViVoSDK getInstance() {
        if (instance == null) {
            instance = new ViVoSDK();
        }
        return instance;
    }


    private ViVoSDK() {
    }

    /**
     * Reads the three vivo keys from the SDK params; pay later uses appId.
     */
    private void parseSDKParams(MLSDKParams params){
        appId = params.getString("Vivo_AppID");
        cpId = params.getString("Vivo_CpId");
        appKey = params.getString("Vivo_AppKey");
        Log.e(TAG, "appid = " + appId);
    }

    public void initSDK(MLSDKParams params) {
        parseSDKParams(params);
        initSDK();
    }

    /**
     * Overwrites the stored appId with Vivo_AppID as a side effect; a null params object returns
     * an empty string and leaves appId unchanged.
     */
    public String getAppid(MLSDKParams data) {
        if(data == null){
            Log.e(TAG, "params is null! ");
            return "";
        }

        appId = data.getString("Vivo_AppID");
        Log.e(TAG, "appid = " + appId);
        return appId;
    }

    /**
     * The registrations run in order inside one try, so an exception from any of them skips the
     * rest and reports code 2 with the exception message instead of code 1.
     */
    public void initSDK() {

        try {
            MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
                @Override
                public void onCreate() {
                    super.onCreate();
                }
            });

            // Every order result delivered here is logged and then acknowledged to vivo with
            // sendCompleteOrderNotification.
            VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {
                @Override
                public void process(OrderResultInfo orderResultInfo) {
                    Log.i(TAG, "process: " + orderResultInfo.toString());
                    // 通知游戏CP订单支付成功
                    VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
                }
            });

            VivoUnionSDK.registerAccountCallback(MLSDK.getInstance().getContext(), new VivoAccountCallback() {
                @Override
                public void onVivoAccountLogin(String name, String openid, String authtoken) {
                    // Code 4 carries the account name; the map built below goes to onLoginResult
                    // with the channel info as adId, the vivo auth token, and the main URL as
                    // host.
                    MLSDK.getInstance().onResult(4,name);
                    uid = openid;
                    //获取渠道

                    channelInfo = VivoUnionSDK.getChannelInfo(MLSDK.getInstance().getContext());
                    Log.e(TAG, "channelInfo:" + channelInfo);

//将AD id 即游戏渠道号上传给服务器

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("adId", channelInfo);
                    map.put("authtoken", authtoken);
                    map.put("host", MLSDK.getInstance().getMainURL());
                    MLSDK.getInstance().onLoginResult(map);


                }

                @Override
                public void onVivoAccountLoginCancel() {
                    MLSDK.getInstance().onResult(5,"user canceled");
                }

                @Override
                public void onVivoAccountLogout(int reviverCode) {
                    MLSDK.getInstance().onLogout();
                }
            });

            MLSDK.getInstance().onResult(1,"init suc");
        }catch (Exception e){
            MLSDK.getInstance().onResult(2,"init failed." + "exception:"+e.getMessage());
            e.printStackTrace();
        }

    }

    public void login() {
        // Results arrive asynchronously through the account callback, so they are handled only
        // once initSDK has registered it.
        VivoUnionSDK.login(MLSDK.getInstance().getContext());
    }

    /**
     * Only logs the real-name result or its failure; nothing is reported back to MLSDK.
     */
    private void getRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(MLSDK.getInstance().getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                // 实名认证结果获取成功回调
                Log.e(TAG, "onGetRealNameInfoSucc:" + age + isRealName);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                // 实名认证结果获取失败回调
                Log.e(TAG, "onGetRealNameInfoFailed");
            }
        });
    }

    /**
     * Does not call the vivo SDK; it only posts MLSDK.onLogout to the main thread.
     */
    public void logout() {
        MLSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MLSDK.getInstance().onLogout();
            }
        });
    }

    /**
     * Writes into the caller's map, so it must be non-null and mutable. extInfo becomes
     * channelInfo, or vivo@sdk when login has not set it or set it empty, and version is always
     * 4.4.2 before the order request goes to MelreDorPay.
     */
    public void toChannelPayExt(Activity activity, MLPayParams params, Map<String, String> map){
        if (channelInfo == null || channelInfo.length() == 0) {
            map.put("extInfo", "vivo@sdk");
        } else {
            map.put("extInfo", channelInfo);
        }
        map.put("version","4.4.2");
        MelreDorPay.getInstance().toGetOrder(activity, params,map);
    }

    public void submitExtraData(MLUserExtraData data) {
        // Type 0 reports the role from the extra-data map only for the events tested below; types
        // 1 and 5 report nothing; any other type reports from the typed fields, with the server id
        // turned into a string.
        if (data.getDataType() == 0)
        {
            if (data.getMapUserExtraData() != null && data.getMapUserExtraData().size() > 0) {
                Map<String, String> mapParams = data.getMapUserExtraData();
                Log.d(TAG, "提交游戏扩展数据ing...." + mapParams.get("roleId"));

                // createRole and enterGame must match exactly, while upgrade matches in any letter
                // case; the map must hold eventName whenever it is non-empty.
                if (mapParams.get("eventName").equals("createRole")|| mapParams.get("eventName").equals("enterGame")||mapParams.get("eventName").equalsIgnoreCase("upgrade")){
                    VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(mapParams.get("roleId"),
                            mapParams.get("roleLevel"),
                            mapParams.get("roleName"),
                            mapParams.get("serverId"),
                            mapParams.get("serverName")));
                }

            }

        }else if(data.getDataType() == 1 ||
                data.getDataType() == 5)
        {

        }else {
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(data.getRoleID(),data.getRoleLevel(),data.getRoleName(),data.getServerID()+"",data.getServerName()));
        }


    }

    public void sdkExit() {

        // Exit goes through vivo's confirmation; confirming finishes the MLSDK activity and then
        // ends the process with System.exit(0), and cancelling leaves the game running.
        VivoUnionSDK.exit(MLSDK.getInstance().getContext(), new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // 处理退出游戏的逻辑
                MLSDK.getInstance().getContext().finish();
                System.exit(0);
            }
            @Override
            public void onExitCancel() {
            }
        });
    }

    public void pay(MLPayParams params) {
        try {
            // The extension must be JSON holding "accessKey", which is used as the vivo signature.
            // If it is missing, pay fail (code 11) is reported. A missing "extInfo" is sent as "".
            JSONObject json = new JSONObject(params.getExtension());
            String accessKey = json.getString("accessKey");
            Log.e(TAG,"vivoOrder = "+json.optString("orderNumber"));
            Log.e(TAG,"accessKey = "+json.optString("accessKey"));
            // Built as main URL plus /v2/Pay/Callback/ plus the current channel, so host H with
            // channel 12 gives H/v2/Pay/Callback/12.
            String payNotifyUrl = MLSDK.getInstance().getMainURL() + "/v2/Pay/Callback/" + MLSDK.getInstance().getCurrChannel();
            Log.e(TAG,"extInfo = "+json.optString("extInfo"));
            VivoPayInfo payInfo = new VivoPayInfo.Builder().
                    setAppId(appId).
                    setCpOrderNo(params.getOrderID()).
                    setExtInfo(json.optString("extInfo")).
                    setNotifyUrl(payNotifyUrl).
                    setOrderAmount(params.getPrice()+"").
                    setProductDesc(params.getProductDesc()).setProductName(params.getProductName()).
                    setRoleLevel(params.getRoleLevel() + "").
                    setRoleId(params.getRoleId()).
                    setRoleName(params.getRoleName()).
                    setServerName(params.getServerName()).
                    setVivoSignature(accessKey).
                    setExtUid(uid).build();
            VivoUnionSDK.payV2(MLSDK.getInstance().getContext(),payInfo,new VivoPayCallback(){

                @Override
                public void onVivoPayResult(int result, OrderResultInfo orderResultInfo) {
                    // Code 0 reports 10 and acknowledges the order to vivo; -1 reports 11 with the
                    // order status appended; -100 and any other code report 11 with the vivo code
                    // appended, and only the last branch also logs it.
                    if (result == 0) {
                        MLSDK.getInstance().onResult(10,"pay suc");
                        VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
                    } else if (result == -1) {
                        //支付失败，附带订单状态码
                        MLSDK.getInstance().onResult(11,"pay fail" + orderResultInfo.getOrderStatus());
                    } else if(result == -100){
                        MLSDK.getInstance().onResult(11,"pay fail" + result);
                    } else{
                        //其他支付失败
                        MLSDK.getInstance().onResult(11,"pay fail" + result);
                        Log.e(TAG,"pay fail" + result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the extension is not valid JSON; in that case payV2 is never
            // called.
            MLSDK.getInstance().onResult(11,"pay fail");
        }
    }

}
