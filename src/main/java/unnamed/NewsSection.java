package unnamed;

import java.util.ArrayList;

/**
 * One titled section of the news list. The section keeps the list it is given, so the rows follow
 * whatever its owner puts in that list.
 */
public class NewsSection {

    public interface Listener {
        void onNewsSelected(Movement news);
    }

    public String title;
    public Listener listener;
    public ArrayList<Movement> movements;

    public NewsSection(String title, Listener listener, ArrayList<Movement> movements) {
        this.title = title;
        this.listener = listener;
        this.movements = movements;
    }
}
