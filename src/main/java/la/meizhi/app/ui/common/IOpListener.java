/*
 * Callback that receives an operation id with typed data and returns a boolean.
 */
package la.meizhi.app.ui.common;

public interface IOpListener<T> {
	public boolean onOpEvent(int opId, T data);
	
}
