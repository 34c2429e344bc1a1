/*
 * Runnable that holds the dispatcher's lock while it checks for a listener and, if one is set,
 * tells it the operation was canceled.
 */
package unnamed;

public final class DismissTask implements Runnable {
	public final CompletionDispatcher target;

	public DismissTask(CompletionDispatcher completionDispatcher) {
		this.target = completionDispatcher;
	}

	@Override
	public final void run() {
		synchronized (CompletionDispatcher.getLock(this.target)) {
			if (CompletionDispatcher.getListener(this.target) != null) {
				CompletionDispatcher.getListener(this.target).onCanceled();
			}
		}
	}

}
