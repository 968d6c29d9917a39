/*
 * Guards repository add and remove against pacts of the wrong runtime type.
 */
package de.tallatro.tools.contract.repository;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Interaction;

public interface RepositoryChecks {

	static <T, I extends Interaction<T>, P extends AbstractPact<T, I>> void requireCorrectPactType(String action, P pact, Class<P> pactType) {
		// isInstance lets subclasses through; a null pact fails it, and building the message then
		// throws NullPointerException.
		if (!pactType.isInstance(pact)) {
			throw new IllegalArgumentException("Cannot " + action + " instance of " + pact.getClass().getName() + " to repository for type " + pactType.getName());
		}
	}
	
}
