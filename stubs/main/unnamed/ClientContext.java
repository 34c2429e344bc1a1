/*
 * Stand-in for the measurement library's audience evaluator as ClientStateAggregator reaches it: its host.
 */
package unnamed;

public class ClientContext {

    public final Environment app;

    public ClientContext(Environment app) {
        this.app = app;
    }
}
