package de.tallatro.tools.contract.interaction;

import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.provider.proxied.InvocationHandling;

public interface InteractionDescription {

	/**
	 * For example, "Calculator.add(1, 2)" for add with arguments 1 and 2 on an instance of Calculator.
	 */
	static <T> String describeInteraction(T providerInstance, Interaction<T> interaction) {
		return providerInstance.getClass().getSimpleName() + "." + interaction.methodName + "("
				+ InvocationHandling.getArgumentsList(interaction.arguments) + ")";
	}
}
