/*
 * Common operations of the file and in-memory stores: add and remove pacts, and look them up by
 * provider id, by consumer id or by both.
 */
package de.tallatro.tools.contract.repository;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Interaction;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface Repository <T, I extends Interaction<T>, P extends AbstractPact<T, I>> {

	void add(P pact);
	default void addAll(Collection<P> pacts) {
		// Adds one by one in the collection's order; an exception stops the loop and leaves
		// earlier additions in place.
		pacts.forEach(this::add);
	}
	
	void remove(P pact);
	default void removeAll(Collection<P> pacts) {
		pacts.forEach(this::remove);
	}

	List<P> getAll();
	
	List<P> getByProvider(String providerId);
	List<P> getByConsumer(String consumerId);
	
	Optional<P> get(String providerId, String consumerId);
	
}
