/*
 * Speaks phrases through the shared TextToSpeechHelper engine and remembers the last phrase, so
 * that repeating it while speech is running stops playback. isPlaying exposes the helper's
 * language-supported LiveData, and getEnabledState exposes its initialized LiveData.
 */
package app.review2;

import android.speech.tts.TextToSpeech;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

import speech.TextToSpeechHelper;

public final class TtsController implements AudioPlayer {
	private String lastPhrase;

	@Override
	public LiveData<Boolean> isPlaying() {
		return TextToSpeechHelper.instance.getLanguageSupported();
	}

	@Override
	public void play(String phrase) {
		Intrinsics.checkNotNullParameter(phrase, "phrase");
		// Only an explicit false blocks playback; a null value lets play continue.
		if(Intrinsics.areEqual(getEnabledState().getValue(), Boolean.FALSE)) {
			return;
		}
		// Stops only when the engine is speaking and the phrase equals the last one. Any other
		// phrase is spoken with queue mode 0, which flushes current speech. lastPhrase is updated
		// in both cases.
		if(isSpeaking() && (!isSpeaking() || Intrinsics.areEqual(lastPhrase, phrase))) {
			stop();
		} else {
			TextToSpeech speech = TextToSpeechHelper.instance.getTts();
			if(speech != null) {
				speech.speak(phrase, 0, null, null);
			}
		}
		lastPhrase = phrase;
	}

	public LiveData<Boolean> getEnabledState() {
		return TextToSpeechHelper.instance.getInitialized();
	}

	public boolean isSpeaking() {
		TextToSpeech speech = TextToSpeechHelper.instance.getTts();
		return speech != null && speech.isSpeaking();
	}

	@Override
	public void stop() {
		TextToSpeech speech = TextToSpeechHelper.instance.getTts();
		if(speech != null) {
			speech.stop();
		}
	}
}
