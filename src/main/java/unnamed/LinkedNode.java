/*
 * Declares a named node whose linkDependencies receives the full lists of function and route
 * nodes.
 */
package unnamed;

import java.util.List;

public interface LinkedNode {

  String getName();

  void linkDependencies(List<LinkedNode> allFunctions, List<LinkedNode> allRoutes);
}
