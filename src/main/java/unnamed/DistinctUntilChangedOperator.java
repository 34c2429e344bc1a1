/*
 * Passes an item downstream only when the key computed from it differs from the key of the item
 * just before it; the first item always passes. Keys come from the mapper and are compared by the
 * operator itself acting as a Func2. identity() returns one shared instance whose mapper is
 * RxJava's identity function, so items are compared directly. Each subscription gets its own
 * subscriber holding its own previous key.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.UtilityFunctions;

public final class DistinctUntilChangedOperator<T, U> implements Observable.Operator<T, T>, Func2<U, U, Boolean> {

    public final Func2<? super U, ? super U, Boolean> comparator;
    public final Func1<? super T, ? extends U> mapper;

    @SuppressWarnings({"rawtypes", "unchecked", "cast"})
    public static <T> DistinctUntilChangedOperator<T, T> identity() {
        return (DistinctUntilChangedOperator<T, T>) DefaultInstanceHolder.DEFAULT_INSTANCE;
    }

    public DistinctUntilChangedOperator(Func1<? super T, ? extends U> mapper) {
        super();
        this.mapper = mapper;
        this.comparator = this;
    }
    
    @Override
    public Boolean call(U x, U y) {
        // Two nulls count as equal, and a null x against a non-null y counts as different;
        // otherwise a non-null x decides through its own equals.
        return x == y || (x != null && x.equals(y));
    }
    
    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        return new Subscriber<T>(child) {
            
            public U previousKey;
            public boolean emitted;
            
            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                U key;
                try {
                    key = mapper.call(t);
                } catch (Throwable e) {
                    // A mapper failure is rethrown if fatal and otherwise goes to child.onError
                    // tagged with the item. The item is dropped and previousKey stays unchanged.
                    Exceptions.throwOrReport(e, child, t);
                    return;
                }
                
                // The new key is stored before comparing, so each item is compared with its direct
                // predecessor. For example, keys A, A, B, A emit the first, third and fourth items
                // and skip the second.
                U k = previousKey;
                previousKey = key;
                if (!emitted) {
                    emitted = true;
                    child.onNext(t);
                } else {
                    boolean c;
                    try {
                        c = comparator.call(k, key);
                    } catch (Throwable e) {
                        Exceptions.throwOrReport(e, child, key);
                        return;
                    }
                    
                    if (!c) {
                        child.onNext(t);
                    } else {
                        // A skipped item used up one unit of requested demand without reaching the
                        // child, so one more is requested to keep the child's outstanding count
                        // right.
                        request(1); // request 1 more item
                    }
                }
            }
            
        };
    }
    
    /** Lazy initialization via inner-class holder. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static final class DefaultInstanceHolder {
        public static final DistinctUntilChangedOperator DEFAULT_INSTANCE = new DistinctUntilChangedOperator(
                UtilityFunctions.identity());
    }
}
