package app.net.misc;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Evaluates a point on a cubic Bezier curve from the start value to the end value,
 * shaped by two control points.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    public PointF control1, control2;

    public BezierEvaluator(PointF point1, PointF point2) {
        control1 = point1;
        control2 = point2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 always sum to 1, so fraction 0
        // returns the start point and 1 returns the end point; at 0.5 the weights are 0.125,
        // 0.375, 0.375, 0.125.
        float oneMinus = 1.0f - fraction;
        // A new PointF is built on every call, so callers may keep the returned value.
        PointF point = new PointF();
        float firstPart1 = startValue.x * oneMinus * oneMinus * oneMinus ;
        float firstPart2 = 3 * control1.x * oneMinus * oneMinus * fraction;
        float firstPart3 = 3 * control2.x * oneMinus * fraction * fraction;
        float firstPart4 = endValue.x * fraction * fraction * fraction;

        point.x = firstPart1+firstPart2+firstPart3+firstPart4;

        float sec1 = startValue.y * oneMinus * oneMinus * oneMinus;
        float sec2 = 3 * control1.y * oneMinus * oneMinus * fraction;
        float sec3 = 3 * control2.y * oneMinus * fraction * fraction;
        float sec4 = endValue.y * fraction * fraction * fraction;

        point.y = sec1+sec2+sec3+sec4;

        return point;
    }
}
