/*
 * Declares one method that returns a list whose element type callers must know.
 */
package la.meizhi.app.ui.video;

import java.util.List;

public interface AbstructProvider {
    List<?> getList();
}
