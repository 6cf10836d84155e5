/*
 * One-method contract for an object that performs a share action when sync is called.
 */
package la.meizhi.app.ui.sync;

public interface ISyncerExcutor {
	public void sync();
}
