/*
 * Computes a point on a cubic Bezier curve from the animator's start value to its end value, with
 * the two stored points as its middle controls, so a property animation can move along a curve
 * instead of a straight line.
 */
package app.net.misc;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Evaluates a point on a cubic Bezier curve from the start value to the end value,
 * shaped by two control points.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    public PointF control1, control2;

    /**
     * The two control points are kept by reference, so changing them later alters every later
     * evaluation.
     */
    public BezierEvaluator(PointF point1, PointF point2) {
        control1 = point1;
        control2 = point2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Each axis uses the Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3. At t = 0.5
        // these are 0.125, 0.375, 0.375 and 0.125, so start x 0, control x 0 and 100, and end x
        // 100 give 0 + 0 + 37.5 + 12.5 = 50. At t = 0 the result is the start point, and at t = 1
        // it is the end point.
        float oneMinus = 1.0f - fraction;
        PointF point = new PointF();
        float startX = startValue.x * oneMinus * oneMinus * oneMinus ;
        float control1X = 3 * control1.x * oneMinus * oneMinus * fraction;
        float control2X = 3 * control2.x * oneMinus * fraction * fraction;
        float endX = endValue.x * fraction * fraction * fraction;

        point.x = startX+control1X+control2X+endX;

        float startY = startValue.y * oneMinus * oneMinus * oneMinus;
        float control1Y = 3 * control1.y * oneMinus * oneMinus * fraction;
        float control2Y = 3 * control2.y * oneMinus * fraction * fraction;
        float endY = endValue.y * fraction * fraction * fraction;

        point.y = startY+control1Y+control2Y+endY;

        return point;
    }
}
