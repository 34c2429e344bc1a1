package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup
{
	public List<PathContent> items = new ArrayList<>();

	public void addContent(PathContent content)
	{
		items.add(content);
	}

	// Applies every entry to the path, last one first.
	public void drawContents(Path path)
	{
		// An empty list leaves the path untouched.
		for(int i = items.size() - 1; i >= 0; i--)
		{
			PathUtils.applyToPath(path, items.get(i));
		}
	}
}
