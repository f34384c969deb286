/*
 * Error callback that drops any throwable; the launcher's timer uses it so timer failures are
 * discarded.
 */
package com.rentenia.frontend.launcher;

import io.reactivex.functions.Consumer;

final class ErrorIgnorer implements Consumer<Throwable> {

    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

    @Override
    public final void accept(Throwable throwable) {}
}
