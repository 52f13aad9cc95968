/*
 * Maps null to an empty string and returns other strings unchanged, so getJoinedText can join
 * token readings without nulls.
 */
package org.pridara.duchinese.models.marquee;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class MeaningFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final MeaningFormatter INSTANCE = new MeaningFormatter();

    @Override
    public CharSequence invoke(String str) {
        return str == null ? "" : str;
    }

    MeaningFormatter() {
        super(1);
    }
}
