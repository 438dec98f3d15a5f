// Stand-in for the WeChat OpenSDK: the base of requests sent to the WeChat client.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
