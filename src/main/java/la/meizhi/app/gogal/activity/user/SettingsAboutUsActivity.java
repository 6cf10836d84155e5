/*
 * Shows the about screen with the installed app version.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.AppInfoUtils;

public class SettingsAboutUsActivity extends BaseActivity {	
	
	private TextView mVerionInfoTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		setTitleText(R.string.setting_about_us);
		
		mVerionInfoTextView = (TextView) findViewById(R.id.tv_appVersion);
        String appVersionName = AppInfoUtils.getAppVersionName(this);
        
        // Prefixes the version name with V, so version name 2.1 is shown as V2.1.
        mVerionInfoTextView.setText("V" + appVersionName);
	}

}
