/*
 * Runs the shared repository tests on InMemoryRepository. It can hold two pacts for the same
 * provider and consumer at once.
 */
package de.tallatro.tools.contract.repository;

import static org.assertj.core.api.Assertions.assertThat;

import de.tallatro.tools.contract.Pact;

import org.junit.Test;

public class InMemoryRepositoryTest extends RepositoryTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	Repository newRepository(Class pactType) {
		return new InMemoryRepository(pactType);
	}

	@Test
	public void findsTheEarlierPactOfAPairAfterTheLaterOneIsRemoved() {
		Repository repository = newRepository(Pact.class);
		Pact earlier = pact("billing", "shop");
		Pact later = pact("billing", "shop");
		repository.add(earlier);
		repository.add(later);
		repository.remove(later);
		// Removing the later pact of the pair leaves the earlier one, the same object, still found
		// by get.
		assertThat(repository.get("billing", "shop")).containsSame(earlier);
	}
}
