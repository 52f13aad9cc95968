package org.pridara.duchinese.models.marquee;

import ae.o_2;

import zd.l_2;

/**
 * Maps null to an empty string and passes other values through unchanged.
 */
final class NullToEmpty extends o_2<CharSequence> implements l_2<String, CharSequence> {
    public static final NullToEmpty INSTANCE = new NullToEmpty();

    @Override
    public final CharSequence invoke(String it) {
        return it == null ? "" : it;
    }

    NullToEmpty() {
        super(1);
    }
}
