package com.trello.rxlifecycle2.c;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;

/**
 * Utility to make RxLifecycle work with a {@link io.reactivex.Completable Completable}
 */
public final class a_2 {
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
        // The provider's transformer is cast to CompletableTransformer, so a provider returning
        // another type throws ClassCastException here. The result ends the source when the given
        // event is emitted.
        Completable this_ = source.compose((CompletableTransformer) provider.bindUntilEvent(event));
        return this_;
    }
}
