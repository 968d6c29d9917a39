package de.tallatro.tools.contract;

/**
 * The side of a pact that answers the interactions. Read back from a file as this class, whatever
 * subclass wrote it.
 */
public class Provider<T> {
	public final String kind;
	public final String id;
	public final String state;

	@SuppressWarnings("unused")
	private Provider() {
		this(null, null, null);
	}

	public Provider(String kind, String id, String state) {
		this.kind = kind;
		this.id = id;
		this.state = state;
	}
}
