/*
 * The result of invoking one recorded interaction again: the outcome, plus what the provider
 * returned or threw. The private constructor leaves every field null or zero.
 */
package de.tallatro.tools.contract.reenactment;

public class InteractionReenactmentResult extends AbstractResult {
	public final Object returnValue;
	public final Throwable throwable;

	@SuppressWarnings("unused")
	private InteractionReenactmentResult() {
		this(0, 0, null, null, null, null);
	}

	public InteractionReenactmentResult(long startedAt, long endedAt, Outcome outcome, String description, Object returnValue,
			Throwable throwable) {
		super(startedAt, endedAt, outcome, description);
		this.returnValue = returnValue;
		this.throwable = throwable;
	}
}
