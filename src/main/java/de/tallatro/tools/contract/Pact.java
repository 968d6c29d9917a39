package de.tallatro.tools.contract;

import java.util.List;

public class Pact<T> extends AbstractPact<T, Interaction<T>> {

	@SuppressWarnings("unused")
	private Pact() {
		this(null, null, null);
	}

	/**
	 * @param provider a provider of the captured type, which implements T
	 * @param interactions the interactions of T recorded with that provider
	 */
	public Pact(Provider<? extends T> provider, Consumer consumer, List<Interaction<T>> interactions) {
		super(provider, consumer, interactions);
	}
}
