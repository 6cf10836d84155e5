/*
 * Program list adapter for a user's page that always passes false as ProgramListAdapter's third
 * constructor argument, turns off user clicks and shows creation times. The two-argument
 * constructor uses type -1, which selects the user program item layout.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.visiting.ProgramListAdapter;

public class UserProgramListAdapter extends ProgramListAdapter {

    public UserProgramListAdapter(Activity context, boolean isHost) {
        super(context, -1,false, isHost);
    }

    public UserProgramListAdapter(Activity context, int type, boolean isHost) {
        super(context, type,false, isHost);
    }

    // type -2 uses the mission program item layout
    @Override
    protected int getItemLayout() {
        return type==-2 ? R.layout.item_mission_program_list : R.layout.listview_item_user_program;
    }

    @Override
    protected boolean isUserClickEnable() {
        return false;
    }

    @Override
    protected boolean isShowCreateTime() {
        return true;
    }

}
