/*
 * Switches a test type on or off, either plainly or with an extra int.
 */
package app.review2;

import app.core.ReadStatus;

public interface TestTypeSetter {
	void disable(ReadStatus testType);

	void disableAt(int i, ReadStatus testType);

	void enable(ReadStatus testType);

	void enableAt(int i, ReadStatus testType);
}
