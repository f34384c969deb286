package com.trello.rxlifecycle2.kotlin;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Completable;

/**
 * Utility to make RxLifecycle work with a {@link io.reactivex.Completable Completable}
 */
public final class RxlifecycleKt {
    /**
     * Binds the given source to a lifecycle.
     *
     * @param source the Completable to bind
     * @param provider the lifecycle provider to bind the source to
     * @param event the event, which should trigger the unsubscription of the source
     * @param <E> the lifecycle event type
     * @return the source bound to the lifecycle
     */
    public static final <E> Completable bindUntilEvent(Completable source,
                                                       LifecycleProvider<E> provider,
                                                       E event) {
        // The result ends the source when the given event is emitted.
        return source.compose(provider.bindUntilEvent(event));
    }
}
