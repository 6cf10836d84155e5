package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;

import java.util.List;

import la.meizhi.app.gogal.entity.CommentEntity;

/**
 * The comments on a replay: every one at once, in the rows of ChatReplayNoteAdapter (whose chat
 * rows follow the playback time).
 */
public class ChatReplayMsgListAdapter extends ChatReplayNoteAdapter {

    public ChatReplayMsgListAdapter(Context context, List<CommentEntity> objects, long userId) {
        super(context, objects, userId);
    }

    @Override
    public int getCount() {
        return mListMessage == null ? 0 : mListMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return mListMessage.get(position);
    }
}
