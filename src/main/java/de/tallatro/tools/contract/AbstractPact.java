package de.tallatro.tools.contract;

import java.util.List;

/**
 * What a provider and a consumer agreed on: the interactions between them.
 */
public abstract class AbstractPact<T, I extends Interaction<T>> {
	public final Provider<? extends T> provider;
	public final Consumer consumer;
	public final List<I> interactions;

	protected AbstractPact(Provider<? extends T> provider, Consumer consumer, List<I> interactions) {
		this.provider = provider;
		this.consumer = consumer;
		this.interactions = interactions;
	}
}
