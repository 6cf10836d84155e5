/*
 * Contract for adding a feed by string id and removing it by numeric or string id.
 */
package la.meizhi.app.ui.common;

public interface IDataSet {
	public int addFeed(final String feedId);

	public boolean remove(final long feedId);

	public boolean remove(final String feedId);
}
