// Stand-in for Tencent IM SDK (v2) com.tencent.TIMConversationType.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
