// Stand-in for Tencent IM SDK (v2) com.tencent.TIMElemType.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Custom, GroupSystem
}
