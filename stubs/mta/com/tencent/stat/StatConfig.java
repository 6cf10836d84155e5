// Stand-in for MTA statistics com.tencent.stat.StatConfig (analytics is a service, not rebuilt).
package com.tencent.stat;

public class StatConfig {
    public static void setAppKey(String appKey) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }
}
