// Stand-in for Tencent IM SDK (v2) com.tencent.TIMGroupSystemElemType.
package com.tencent;

public enum TIMGroupSystemElemType {
    INVALID,
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE,
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE
}
