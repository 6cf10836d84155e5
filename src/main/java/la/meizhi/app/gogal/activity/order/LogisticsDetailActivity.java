/*
 * Activity whose onCreate only calls the BaseActivity implementation and sets no content view; it
 * holds six view fields for an image, four text views and a list.
 */
package la.meizhi.app.gogal.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import la.meizhi.app.ui.BaseActivity;

public class LogisticsDetailActivity extends BaseActivity {
    private ImageView mPdtImage;
    private TextView mLssCompany;
    private TextView mLssOrder;
    private TextView mLssState;
    private TextView mPdtNum;
    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
