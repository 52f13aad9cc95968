/*
 * Maps null to an empty string and passes other strings through, so null readings add nothing when
 * getDisplayPinyin joins them.
 */
package org.pridara.duchinese.models.marquee;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class ReadingFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final ReadingFormatter INSTANCE = new ReadingFormatter();

    @Override
    public CharSequence invoke(String str) {
        return str == null ? "" : str;
    }

    ReadingFormatter() {
        super(1);
    }
}
