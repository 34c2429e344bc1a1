/*
 * Runs on the owner's target: calls prepare, calls M on the request, then passes the request and
 * callback to handleNullValue or handleValue depending on whether that result is null.
 */
package unnamed;

public final class DispatchTask implements Runnable {
  public final gy2 request;
  public final Callback callback;
  public final Dispatcher owner;

  public final void run() {
    Dispatcher.getTarget(this.owner).prepare();
    Object value = this.request.M();
    if (value == null) {
      Dispatcher.getTarget(this.owner).handleNullValue(this.request, this.callback);
    } else {
      Dispatcher.getTarget(this.owner).handleValue(this.request, this.callback);
    }
  }

  public DispatchTask(Dispatcher dispatcher, gy2 request, Callback callback) {
    this.owner = dispatcher;
    this.request = request;
    this.callback = callback;
  }
}
