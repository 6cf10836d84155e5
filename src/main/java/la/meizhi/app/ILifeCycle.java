/*
 * Callbacks an object implements to be told of create, activity-result and new-intent events.
 */
package la.meizhi.app;

import android.content.Intent;
import android.os.Bundle;

public interface ILifeCycle
{

	void onCreate(Bundle args);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
