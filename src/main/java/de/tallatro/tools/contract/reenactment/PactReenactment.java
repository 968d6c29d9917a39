package de.tallatro.tools.contract.reenactment;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Provider;

import java.util.List;

/**
 * A pact reenacted against a provider: its interactions with their results, and the result of the
 * whole pact.
 */
public class PactReenactment<T> extends AbstractPact<T, InteractionReenactment<T>> {
	public final PactReenactmentResult result;

	@SuppressWarnings("unused")
	private PactReenactment() {
		this(null, null, null, null);
	}

	public PactReenactment(Provider<? extends T> provider, Consumer consumer, List<InteractionReenactment<T>> interactionReenactments,
			PactReenactmentResult result) {
		super(provider, consumer, interactionReenactments);
		this.result = result;
	}
}
