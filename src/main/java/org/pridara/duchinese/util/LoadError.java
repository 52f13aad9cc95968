/*
 * Base of the load errors reported through Result; NotFound is one shared instance without a
 * message.
 */
package org.pridara.duchinese.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LoadError extends Throwable {

    public static final class NotFound extends LoadError {
        /**
         * One shared instance, so callers can compare by identity; its stack trace is captured
         * once, when it is created.
         */
        public static final LoadError.NotFound instance = new LoadError.NotFound();

        private NotFound() {
            super(null);
        }
    }

    private LoadError() {
    }

    public LoadError(DefaultConstructorMarker marker) {
        this();
    }
}
