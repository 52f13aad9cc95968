/*
 * Turns each call into an analytics event. The At variants call logWordTest with the
 * cards-remaining count, and the others call logWordTestFinished. enable passes true and disable
 * passes false. No state is kept, and the test type must be non-null.
 */
package app.review2;

import kotlin.jvm.internal.Intrinsics;

import app.core.Analytics;
import app.core.ReadStatus;

public final class TestTypeSetterImpl implements TestTypeSetter {
	@Override
	public void enableAt(int cardsRemaining, ReadStatus testType) {
		Intrinsics.checkNotNullParameter(testType, "testType");
		Analytics.logWordTest(cardsRemaining, testType, true);
	}

	@Override
	public void enable(ReadStatus testType) {
		Intrinsics.checkNotNullParameter(testType, "testType");
		Analytics.logWordTestFinished(testType, true);
	}

	@Override
	public void disableAt(int cardsRemaining, ReadStatus testType) {
		Intrinsics.checkNotNullParameter(testType, "testType");
		Analytics.logWordTest(cardsRemaining, testType, false);
	}

	@Override
	public void disable(ReadStatus testType) {
		Intrinsics.checkNotNullParameter(testType, "testType");
		Analytics.logWordTestFinished(testType, false);
	}
}
