/*
 * Callbacks for acting on a program: adding or removing a prevue by id, starting a live, modifying
 * it, or sharing it.
 */
package la.meizhi.app.gogal.activity.user;

import la.meizhi.app.gogal.entity.ProgramInfo;

public interface PrevueAndShareListener {
    void onPrevue(long programId);
    void onRemovePrevue(long programId);
    void onCreateLive(ProgramInfo info);
    void onModify(ProgramInfo info);
    void onShare(ProgramInfo info);
}
