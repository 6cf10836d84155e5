/*
 * Gives an animator the points of a cubic Bézier curve: the animator's start and end values are
 * the endpoints and the two constructor points are the control points.
 */
package la.meizhi.app.ui.widget.love.evaluators;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF point1;
    private PointF point2;

    public BezierEvaluator(PointF point1, PointF point2) {
        this.point1 = point1;
        this.point2 = point2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF point = new PointF();
        point.x = startValue.x * (1 - t) * (1 - t) * (1 - t) + point1.x * 3 * t * (1 - t) * (1 - t)
                + point2.x * 3 * t * t * (1 - t) + endValue.x * t * t * t;
        point.y = startValue.y * (1 - t) * (1 - t) * (1 - t) + point1.y * 3 * t * (1 - t) * (1 - t)
                + point2.y * 3 * t * t * (1 - t) + endValue.y * t * t * t;
        return point;
    }

}
