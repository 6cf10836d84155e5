/*
 * Callback told when a target icon is switched, with the new on/off state.
 */
package la.meizhi.app.ui.sync;

public interface ISyncerStateChangeListener {
	public void onStateChanged(ISyncerIcon syncerItem, boolean on);
}
