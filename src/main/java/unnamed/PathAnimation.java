/*
 * Computes the animated point by walking along a keyframe's path. A value callback can supply the
 * point instead. Otherwise a cached PathMeasure is pointed at a new path only when the keyframe
 * changes. The keyframe progress times the path length gives a distance, and the point at that
 * distance is returned. The same PointF is reused and returned on every call, so a caller that
 * keeps a value must copy it.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.KeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

public class PathAnimation extends KeyframeAnimation<PointF>
{
	// Reusable objects
	public final PointF point = new PointF();
	/**
	 * Output buffer for getPosTan, holding x and y; it is reused so no array is allocated per
	 * frame.
	 */
	public final float[] pathPoint = new float[2];
	public PathMeasure pathMeasure = new PathMeasure();

	/**
	 * Keyframe whose path pathMeasure currently holds; it is compared by identity.
	 */
	public PathKeyframe lastPath;

	public PathAnimation(List<? extends Keyframe<PointF>> keyframes)
	{
		super(keyframes);
	}

	@Override
	public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress)
	{
		PathKeyframe pathKeyframe = (PathKeyframe) keyframe;

		Path path = pathKeyframe.getPath();
		if (path == null)
		{
			// With no path, there is nothing to measure, so the start value is returned unchanged.
			return keyframe.startValue;
		}

		LottieValueCallback<PointF> valueCallback = this.valueCallback;
		if (valueCallback != null)
		{
			PointF value = valueCallback.getValueInternal(pathKeyframe.startFrame, pathKeyframe.endFrame,
					pathKeyframe.startValue, pathKeyframe.endValue, getLinearCurrentKeyframeProgress(), keyframeProgress, getProgress());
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

		// Example: progress 0.25 on a path of length 200 gives distance 50, a quarter of the way
		// along.
		float distance = keyframeProgress * pathLength;
		pathMeasure.getPosTan(distance, pathPoint, null);
		point.set(pathPoint[0], pathPoint[1]);
		// This is the shared point field, so the next call overwrites what this call returned.
		return point;
	}
}
