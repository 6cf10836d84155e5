package la.meizhi.app.gogal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.VersionObject;
import la.meizhi.app.utils.AppInfoUtils;

/**
 * Shown once per version code on start: what this version brings, as the version check reported.
 * However it is left, SplashActivity goes on to the main screen.
 */
public class NewFeaturesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_features, false);
        setResult(Activity.RESULT_OK);

        ((TextView) findViewById(R.id.new_features_title)).setText(
                getString(R.string.new_features_title, AppInfoUtils.getAppVersionName(this)));
        ((TextView) findViewById(R.id.new_features_content)).setText(VersionObject.intance().getContent());
        findViewById(R.id.new_features_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
