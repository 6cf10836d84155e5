/*
 * Abstract presenter base for red packet option views; every lifecycle hook has an empty body, so
 * subclasses override only the steps they need.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.presenter;

import android.view.View;

/**
 * 红包选项视图基类Presenter
 */
public abstract class BaseWindow {


    public void onCreateWindow() {

    }

    public void initView(View view) {

    }

    public void initEvents() {

    }

    public void bindDatas() {

    }

    public void onRefresh() {

    }

    public void onDestroy() {

    }

}
