/*
 * Holds trim-path entries in the order they were added and applies each one to a given path with
 * the Lottie trim helper, walking from the last entry back to the first.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup
{
	public List<TrimPathContent> items = new ArrayList<>();

	public void addContent(TrimPathContent content)
	{
		items.add(content);
	}

	// Applies every entry to the path, last one first.
	public void drawContents(Path path)
	{
		for(int i = items.size() - 1; i >= 0; i--)
		{
			Utils.applyTrimPathIfNeeded(path, items.get(i));
		}
	}
}
