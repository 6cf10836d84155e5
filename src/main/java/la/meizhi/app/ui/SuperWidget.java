/*
 * Abstract FrameLayout base that leaves the Handler.Callback method and seven setup, data and
 * teardown hooks to subclasses; the constructor calls none of them, so each subclass decides when
 * and in what order they run.
 */
package la.meizhi.app.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SuperWidget extends FrameLayout implements Handler.Callback{
    private Context context;

    public SuperWidget(@NonNull Context context) {
        super(context);
    }

    protected abstract void bindBaseData();
    protected abstract void setContentView();
    protected abstract  void initViews(View view);
    protected abstract  void initEvents();
    protected abstract  void loadDatas();
    protected abstract  void refreshData();
    protected abstract void removeView();

}
