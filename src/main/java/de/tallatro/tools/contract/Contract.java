package de.tallatro.tools.contract;

import java.util.List;

/**
 * The pacts a provider is held to; each is reenacted on its own.
 */
public class Contract<T> {
	public final List<Pact<T>> interactions;

	public Contract(List<Pact<T>> interactions) {
		this.interactions = interactions;
	}
}
