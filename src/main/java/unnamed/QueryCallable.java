/*
 * Runs a query on call: calls a() on wt2.T1(database), then returns e0(query) on its U().
 */
package unnamed;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
  public final wt2 database;
  public final String query;

  public QueryCallable(wt2 database, String query) {
    this.database = database;
    this.query = query;
  }

  @Override public Object call() {
    wt2.T1(database).a();
    return wt2.T1(database).U().e0(query);
  }
}
