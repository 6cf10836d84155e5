/*
 * Lets a hosted widget ask its container to close itself.
 */
package la.meizhi.app.ui.widget.slidinglayout;

public interface IWidgetContainer {
     void onReqCloseContainer();
}
