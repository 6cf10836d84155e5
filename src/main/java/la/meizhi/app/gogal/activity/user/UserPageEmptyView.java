/*
 * Empty-state view for a user's program list whose message depends on whether the viewer is the
 * host. The host sees a host message with a picture above it and a down arrow below it. A guest
 * sees a guest message with only a picture above it. show and hide toggle the inflated container,
 * not this FrameLayout.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class UserPageEmptyView extends FrameLayout {

    private TextView mEmptyTextView;
    private View mRootView;
    private boolean mIsHost = false;

    public UserPageEmptyView(Context context, boolean isHost) {
        super(context);
        mIsHost = isHost;
        LayoutInflater.from(context).inflate(R.layout.view_default_empty, this);
        mRootView = findViewById(R.id.container_empty);
        mEmptyTextView = (TextView) findViewById(R.id.tv_empty_tip);
        if (mIsHost) {
            mEmptyTextView.setText(R.string.user_host_program_empty);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_nocontent_host, 0, R.drawable.arrow_down);
        } else {
            mEmptyTextView.setText(R.string.user_guest_program_empty);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_nocontent_guest, 0, 0);
        }
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }
}
