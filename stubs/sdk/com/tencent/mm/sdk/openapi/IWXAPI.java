// Stand-in for the old WeChat Open SDK's API handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
