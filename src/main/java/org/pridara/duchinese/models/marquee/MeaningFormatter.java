package org.pridara.duchinese.models.marquee;

import ae.o_2;

import zd.l_2;

final class MeaningFormatter extends o_2<CharSequence> implements l_2<String, CharSequence> {
    public static final MeaningFormatter INSTANCE = new MeaningFormatter();

    @Override
    public CharSequence invoke(String str) {
        // A null reading becomes "", so joins never contain "null".
        return str == null ? "" : str;
    }

    MeaningFormatter() {
        super(1);
    }
}
