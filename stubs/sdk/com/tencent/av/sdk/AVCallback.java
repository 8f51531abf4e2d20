// Stand-in for the Tencent AV SDK's completion callback.
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errMsg);
}
