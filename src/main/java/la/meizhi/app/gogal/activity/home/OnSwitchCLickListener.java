/*
 * Click callback taking the clicked View, declared apart from View.OnClickListener.
 */
package la.meizhi.app.gogal.activity.home;

import android.view.View;

public interface OnSwitchCLickListener {
    public void onClick(View v);
}
