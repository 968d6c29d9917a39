/*
 * Shared by interaction and pact results: start and end times, success or failure, and a readable
 * description.
 */
package de.tallatro.tools.contract.reenactment;

public abstract class AbstractResult {

	public enum Outcome {
		success, failure
	}

	public final long startedAt;
	public final long endedAt;
	public final Outcome outcome;
	public final String description;

	protected AbstractResult(long startedAt, long endedAt, Outcome outcome, String description) {
		this.startedAt = startedAt;
		this.endedAt = endedAt;
		this.outcome = outcome;
		this.description = description;
	}
}
