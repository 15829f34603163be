/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
