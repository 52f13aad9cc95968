package app.core;

import org.pridara.duchinese.BuildToggles;

public final class FontUrlsKt {

    /**
     * Both URLs end with a slash, so a font file name can follow directly. The system property
     * "assets.endpoint", when set, replaces the host.
     */
    public static final String fontBaseUrl() {
        return System.getProperty("assets.endpoint", BuildToggles.isOptionC() ?
            "https://static.first.example" :
            "https://static.second.example") + "/assets/fonts/";
    }

}
