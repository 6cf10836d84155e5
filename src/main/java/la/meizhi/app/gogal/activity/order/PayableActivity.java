/*
 * Activity subclass that adds nothing to BaseActivity.
 */
package la.meizhi.app.gogal.activity.order;

import la.meizhi.app.ui.BaseActivity;

public class PayableActivity extends BaseActivity{
}
