// Stand-in for the Tencent AV SDK's result codes.
package com.tencent.av.sdk;

public class AVError {
    public static final int AV_OK = 0;
}
