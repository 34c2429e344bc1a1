package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathAnimation extends FrameAnimation<PointF>
{
	// Reusable objects
	public final PointF point = new PointF();
	public final float[] pathPoint = new float[2];
	public PathMeasure pathMeasure = new PathMeasure();

	public PathFrame lastPath;

	public PathAnimation(List<? extends AnimationFrame<PointF>> keyframes)
	{
		super(keyframes);
	}

	/**
	 * Returns the shared point instance, so a caller that keeps the value must copy it before the
	 * next call.
	 */
	@Override
	public PointF getValue(AnimationFrame<PointF> keyframe, float keyframeProgress)
	{
		PathFrame pathKeyframe = (PathFrame) keyframe;

		Path path = pathKeyframe.getPath();
		if (path == null)
		{
			// A keyframe without a path holds its start value.
			return keyframe.startValue;
		}

		FrameValueCallback<PointF> valueCallback = this.valueCallback;
		// A non-null callback result overrides the path position.
		if (valueCallback != null)
		{
			PointF value = valueCallback.resolveValue(pathKeyframe.startFrame, pathKeyframe.endFrame,
					pathKeyframe.startValue, pathKeyframe.endValue, getLinearProgress(), keyframeProgress, getProgress());
			if (value != null)
			{
				return value;
			}
		}

		if (lastPath != pathKeyframe)
		{
			// Measure the path again only when the keyframe changes.
			pathMeasure.setPath(path, false);
			lastPath = pathKeyframe;
		}
		float pathLength = pathMeasure.getLength();

		// Progress 0.25 on a path of length 200 gives the point 50 units along.
		float distance = keyframeProgress * pathLength;
		pathMeasure.getPosTan(distance, pathPoint, null);
		point.set(pathPoint[0], pathPoint[1]);
		return point;
	}
}
