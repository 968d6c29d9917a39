package de.tallatro.tools.contract.reenactment;

import de.tallatro.tools.contract.Interaction;

/**
 * A recorded interaction together with the result of invoking it again on a provider.
 */
public class InteractionReenactment<T> extends Interaction<T> {
	public final InteractionReenactmentResult result;

	@SuppressWarnings("unused")
	private InteractionReenactment() {
		this.result = null;
	}

	public InteractionReenactment(Interaction<T> interaction, InteractionReenactmentResult result) {
		super(interaction.clazz, interaction.methodName, interaction.parameterTypes, interaction.arguments,
				interaction.returnValue, interaction.throwable);
		this.result = result;
	}
}
