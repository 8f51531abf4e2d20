// Stand-in for the Tencent IM SDK's conversation kinds.
package com.tencent;

public enum TIMConversationType {
    Group
}
