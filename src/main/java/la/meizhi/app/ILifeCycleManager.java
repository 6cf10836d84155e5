/*
 * Registers and unregisters ILifeCycle objects that should receive lifecycle callbacks.
 */
package la.meizhi.app;

public interface ILifeCycleManager
{

	void addObject(ILifeCycle lifecycle);

	void removeObject(ILifeCycle lifecycle);
}
