/*
 * Interface that adds to BaseProvider a method returning a set of Listener objects.
 */
package unnamed;

import java.util.Set;

public interface ListenerProvider extends BaseProvider {

    Set<Listener> getListeners();

}
