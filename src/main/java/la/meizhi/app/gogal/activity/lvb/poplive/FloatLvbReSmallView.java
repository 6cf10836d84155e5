package la.meizhi.app.gogal.activity.lvb.poplive;

import android.content.Context;

import la.meizhi.app.gogal.entity.ProgramInfo;

/**
 * The small floating player of a replay: the live one (FloatWindowSmallView) on the program's
 * video, which also reopens a replay (state 4) when tapped; it keeps the position the replay was
 * left at.
 */
public class FloatLvbReSmallView extends FloatWindowSmallView {
    private int mIntentPosition;

    public FloatLvbReSmallView(Context context, ProgramInfo program, int intentPosition) {
        super(context, program);
        mIntentPosition = intentPosition;
    }
}
