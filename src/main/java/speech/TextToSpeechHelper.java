/*
 * Holds one process-wide TextToSpeech engine and publishes its setup results through two LiveData
 * values. init must be called before getTts can return an engine. The engine's init callback picks
 * Chinese for the Chinese edition and Japanese otherwise, slows speech to 0.75 once the language
 * is accepted, and posts whether setup and language succeeded. Until that callback runs, neither
 * LiveData holds a value.
 */
package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import org.pridara.duchinese.BuildToggles;

public final class TextToSpeechHelper {
    public static final TextToSpeechHelper instance = new TextToSpeechHelper();
    public static final int maxQueueSize = 8;

    private static TextToSpeech tts;
    private static MutableLiveData<Boolean> initialized = new MutableLiveData<>();
    private static MutableLiveData<Boolean> languageSupported = new MutableLiveData<>();

    private TextToSpeechHelper() {}

    private static void onTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = BuildToggles.isChineseEdition() ? Locale.CHINA : Locale.JAPAN;
            // setLanguage returns a negative code for missing or unsupported languages, so only
            // results of zero or more count as supported. Null means no engine exists.
            @Nullable Integer result =
                    tts != null ? Integer.valueOf(tts.setLanguage(locale)) : null;

            // The speech rate is only adjusted when the language could be set
            if (result != null && result.intValue() >= 0) {
                if (tts != null) {
                    tts.setSpeechRate(0.75f);
                }
                // postValue can be called from any thread and delivers the value on the main
                // thread.
                languageSupported.postValue(true);
            } else {
                languageSupported.postValue(false);
            }

            initialized.postValue(true);
        } else {
            initialized.postValue(false);
        }
    }

    public final @Nullable TextToSpeech getTts() {
        return tts;
    }

    public final void init(Context context) {
        // Later calls are ignored once an engine exists, so the engine is always built with the
        // first context passed.
        if (tts == null) {
            tts = new TextToSpeech(
                    context,
                    // OnInitListener
                    status -> {
                        onTtsInit(status);
                    });
        }
    }

    public final LiveData<Boolean> getLanguageSupported() {
        return languageSupported;
    }

    public final LiveData<Boolean> getInitialized() {
        return initialized;
    }
}
