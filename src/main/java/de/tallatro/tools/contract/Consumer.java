/*
 * Identifies the consumer side of a pact by an id string.
 */
package de.tallatro.tools.contract;

public class Consumer {
	public final String id;

	@SuppressWarnings("unused")
	private Consumer() {
		this(null);
	}

	public Consumer(String id) {
		this.id = id;
	}
}
