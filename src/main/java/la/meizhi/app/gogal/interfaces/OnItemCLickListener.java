/*
 * Callback that receives a clicked view and its item position.
 */
package la.meizhi.app.gogal.interfaces;

import android.view.View;

public interface OnItemCLickListener{

    void onItemClick(View v,int position);
}
