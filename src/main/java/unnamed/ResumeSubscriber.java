package unnamed;

import rx.Producer;
import rx.Subscriber;

/**
 * Built with child, so unsubscribing child also ends this subscription.
 */
public class ResumeSubscriber extends Subscriber<Object> {

    public final ResumeAction action;

    public ResumeSubscriber(ResumeAction resumeAction, Subscriber child) {
        super(child);
        this.action = resumeAction;
    }

    @Override
    public void setProducer(Producer producer) {
        // Requests without bound so that restart signals are never held back.
        producer.request(Long.MAX_VALUE);
    }

    @Override
    public void onCompleted() {
        // When the handler's output ends, child ends as well, with the same completion or error.
        action.child.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        action.child.onError(e);
    }

    @Override
    public void onNext(Object t) {
        // consider resubscribing if not unsubscribed
        if (!action.child.isUnsubscribed()) {
            // if not unsubscribed check if we have any requests
            // outstanding and if so schedule a
            // resubscribe
            if (action.requested.get() > 0) {
                action.worker.schedule(action.resubscribe);
            } else {
                // let someone know we need a
                // resubscription
                action.firstRequest.compareAndSet(false, true);
            }
        }
    }
}
