/*
 * Holds one string constant that names the enter-history statistics event.
 */
package la.meizhi.app.gogal.mta;

public class MTAConstant {

    public final static String EVENT_ENTER_HISTORY = "onEnterHistory";
}
