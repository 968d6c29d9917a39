/*
 * Holds the timing, outcome and description of one replayed pact, all kept by AbstractResult.
 */
package de.tallatro.tools.contract.reenactment;

public class PactReenactmentResult extends AbstractResult {

	/**
	 * Fills zero timestamps and a null outcome and description.
	 */
	private PactReenactmentResult() {
		this(0, 0, null, null);
	}

	public PactReenactmentResult(long startedAt, long endedAt, Outcome outcome, String description) {
		super(startedAt, endedAt, outcome, description);
	}

	@Override
	public String toString() {
		return "PactReenactmentResult [startedAt=" + startedAt + ", endedAt=" + endedAt + ", outcome=" + outcome
				+ ", description=" + description + "]";
	}

}
