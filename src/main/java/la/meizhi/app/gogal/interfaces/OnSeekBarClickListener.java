/*
 * Empty interface with no methods for implementers to provide.
 */
package la.meizhi.app.gogal.interfaces;

public interface OnSeekBarClickListener {
}
