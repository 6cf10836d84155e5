/*
 * Callbacks for the praise, review, share and focus actions on a ProgramInfo item.
 */
package la.meizhi.app.gogal.activity.visiting;

import la.meizhi.app.gogal.entity.ProgramInfo;

public interface OnProgramListener {

    void onPraise(ProgramInfo programInfo);
    void onReview(ProgramInfo programInfo);
    void onShare(ProgramInfo programInfo);
    void onFocus(ProgramInfo programInfo);

}
