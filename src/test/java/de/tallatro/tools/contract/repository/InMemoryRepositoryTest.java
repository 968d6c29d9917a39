package de.tallatro.tools.contract.repository;

public class InMemoryRepositoryTest extends RepositoryTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	Repository newRepository(Class pactType) {
		return new InMemoryRepository(pactType);
	}
}
