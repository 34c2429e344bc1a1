/*
 * Hooks around an RxJava Completable: each deprecated method returns its argument unchanged, so a
 * subclass alters only the stage it overrides.
 */
package unnamed;

import rx.Completable;

public abstract class ResultTransformer {
    @Deprecated
    public Completable.OnSubscribe transformSource(Completable.OnSubscribe source) {
        return source;
    }

    @Deprecated
    public Throwable transformError(Throwable error) {
        return error;
    }

    @Deprecated
    public Completable.OnSubscribe transformStart(Completable stream, Completable.OnSubscribe source) {
        return source;
    }
}
