// Stand-in for the QQ open SDK com.tencent.connect.auth.QQToken: the session handed to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}
