/*
 * Kotlin function object that maps a null string to "" and otherwise returns it, used by
 * getDisplayPinyin as the joinToString transform.
 */
package org.pridara.duchinese.models.marquee;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class NullToEmpty extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final NullToEmpty INSTANCE = new NullToEmpty();

    @Override
    public final CharSequence invoke(String it) {
        return it == null ? "" : it;
    }

    NullToEmpty() {
        // Arity 1 matches the single String argument of Function1.
        super(1);
    }
}
