/*
 * Item callbacks for a notice list: order click, share and subscribe, each with the HeraldInfo and
 * its position.
 */
package la.meizhi.app.gogal.activity.home;

import la.meizhi.app.gogal.entity.HeraldInfo;

public interface OnOrderClickListener {
    void OnOrderClick(HeraldInfo herald, int position);

    void onShareClick(HeraldInfo herald, int position);

    void onSubscribe(HeraldInfo herald, int position);
}
