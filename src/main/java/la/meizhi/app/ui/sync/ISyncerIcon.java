/*
 * Describes a share target that can be switched: its id, text and icon resource ids, and an on/off
 * state.
 */
package la.meizhi.app.ui.sync;

public interface ISyncerIcon {
	public int getId();
	public int getText();
	public int getIcon();
	public boolean checkOn();
	public void on();
	public void off();
}
