/*
 * Callbacks that receive a HeraldInfo, one for sharing and one for ordering.
 */
package la.meizhi.app.gogal.activity.home;

import la.meizhi.app.gogal.entity.HeraldInfo;

public interface OnHanlerNotifyListener {
    void onNotifyShare(HeraldInfo heraldInfo);

    void onNotifyOrder(HeraldInfo data);
}
