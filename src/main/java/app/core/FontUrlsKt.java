package app.core;

import org.pridara.duchinese.BuildToggles;

public final class FontUrlsKt {

    /**
     * Both URLs end with a slash, so a font file name can follow directly.
     */
    public static final String fontBaseUrl() {
        return BuildToggles.isOptionC() ?
            "https://static.first.example/assets/fonts/" :
            "https://static.second.example/assets/fonts/";
    }

}
