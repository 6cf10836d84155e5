/*
 * Holds only a public log tag constant and declares no methods.
 */
package la.meizhi.app.gogal.mta;

public class StatOptionUtils {

    public static final String TAG = "MTASTAT";
}
