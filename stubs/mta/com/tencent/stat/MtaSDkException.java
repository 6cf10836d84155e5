// Stand-in for MTA statistics com.tencent.stat.MtaSDkException (analytics is a service, not rebuilt).
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String msg) {
        super(msg);
    }
}
