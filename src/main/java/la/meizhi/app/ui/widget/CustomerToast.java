/*
 * Toast that shows a custom layout and routes both setText overloads to that layout's text view.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import la.meizhi.app.gogal.R;

public class CustomerToast extends Toast {
    private TextView tv_toast;

    public CustomerToast(Context context) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_toast, null);

        tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);


        setView(rootView);


    }

    @Override
    public void setText(CharSequence s) {
        tv_toast.setText(s);
    }

    @Override
    public  void  setText(int resId){
        tv_toast.setText(resId);
    }
}
