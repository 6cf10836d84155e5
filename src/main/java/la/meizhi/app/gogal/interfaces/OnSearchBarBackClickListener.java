/*
 * Single-method callback that receives the clicked view for a back action.
 */
package la.meizhi.app.gogal.interfaces;

import android.view.View;

public interface OnSearchBarBackClickListener {

    void onBackClick(View v);
}
