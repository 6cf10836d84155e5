/*
 * Start screen that decides which API host is used: checking a radio button writes a host string
 * and a matching "share" number into UserParams, and Done opens SplashActivity once a choice has
 * been made. Release builds, and debug builds that already have a stored host, go straight to the
 * splash screen and finish.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import la.meizhi.app.Constant;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.SplashActivity;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class ChangeNetworkActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Stays -1 until a radio button is checked; Done does nothing while it is below 1.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_change_url);

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex >= 1) {
					startActivity(new Intent(ChangeNetworkActivity.this,
							SplashActivity.class));
					finish();
				}
			}
		});

		RadioGroup group = (RadioGroup) findViewById(R.id.change_url);
		group.setOnCheckedChangeListener(this);
		// Release builds always use the production host and skip the selector
		if (!Constant.DEBUG) {
			UserParams.getInstance().setInt("share", 3);
			UserParams.getInstance().setString("host", "prod-api.example");
			startActivity(new Intent(ChangeNetworkActivity.this,
					SplashActivity.class));
			finish();
		} else {
			// A host stored by an earlier run counts as a choice already made, so the selector is
			// shown only while no host is stored.
			String currentHost = UserParams.getInstance().getString("host");
			if (ValidateHelper.isNotEmptyString(currentHost)) {
				startActivity(new Intent(ChangeNetworkActivity.this,
						SplashActivity.class));
				this.finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The raw checked id is kept and matched against 1 to 3, so the radio buttons need those
		// ids; any other id still enables Done but leaves UserParams unchanged.
		currentIndex = checkedId;
		switch (checkedId) {
		case 1:
			UserParams.getInstance().setString("host", "dev-api.example");
			UserParams.getInstance().setInt("share", 1);
			break;
		case 2:
			UserParams.getInstance().setString("host", "pre-api.example");
			UserParams.getInstance().setInt("share", 2);
			break;
		case 3:
			UserParams.getInstance().setString("host", "prod-api.example");
			UserParams.getInstance().setInt("share", 3);
			break;
		default:
			break;
		}
	}
}
