package app.review2;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds progress: onProgress overwrites the value, and getProgress returns the last value set.
 */
public final class MutableIntValue implements ProgressListener {
	private int value;

	public MutableIntValue(int i) {
		this.value = i;
	}

	@Override // app.review2.ProgressListener
	public void onProgress(int i) {
		this.value = i;
	}

	@Override // app.review2.ProgressListener
	public int getProgress() {
		return this.value;
	}

	// the value defaults to 10 when bit 0 of the mask is set
	public MutableIntValue(int i, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? 10 : i);
	}
}
