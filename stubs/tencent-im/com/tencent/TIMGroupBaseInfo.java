// Stand-in for Tencent IM SDK (v2) com.tencent.TIMGroupBaseInfo.
package com.tencent;

public class TIMGroupBaseInfo {
    private String mGroupId;

    public TIMGroupBaseInfo() {
    }

    TIMGroupBaseInfo(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }
}
