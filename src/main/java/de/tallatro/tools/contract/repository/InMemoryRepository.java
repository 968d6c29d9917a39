/*
 * Keeps pacts of one type in memory in four structures that add and remove update together. These
 * are a master list in insertion order, a map from the provider/consumer id pair to a pact, and
 * lists per provider id and per consumer id. Reads hand out the stored lists or a view of them,
 * not copies, so later changes show through.
 */
package de.tallatro.tools.contract.repository;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Interaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class InMemoryRepository <T, I extends Interaction<T>, P extends AbstractPact<T, I>> implements Repository<T,I,P> {

	private final LinkedList<P> pacts;
	/**
	 * Holds one pact per id pair; adding a second pact with the same pair replaces the entry.
	 */
	private final Map<Pair<String,String>, P> pactsById;
	private final Map<String, List<P>> pactsByProviderId;
	private final Map<String, List<P>> pactsByConsumerId;
	private final List<P> unmodifiableListOfPacts;
	private final Class<P> pactType;
	
	public InMemoryRepository(Class<P> pactType) {
		this.pacts = new LinkedList<>();
		this.pactsById = new HashMap<>();
		this.pactsByProviderId = new HashMap<>();
		this.pactsByConsumerId = new HashMap<>();
		// A read-only view over pacts, created once and returned by getAll.
		this.unmodifiableListOfPacts = Collections.unmodifiableList(pacts);
		this.pactType = pactType;
	}

	@Override
	public void add(P pact) {
		RepositoryChecks.requireCorrectPactType("add", pact, pactType);
		
		pacts.add(pact);
		pactsById.put(id(pact), pact);
		// The same pact added twice appears twice in the list-based indexes.
		getList(pact.provider.id, pactsByProviderId).add(pact);
		getList(pact.consumer.id, pactsByConsumerId).add(pact);
	}

	@Override
	public void remove(P pact) {
		RepositoryChecks.requireCorrectPactType("remove", pact, pactType);
		
		// List remove deletes only the first element equal to the pact, so a pact added twice is
		// still listed once after one remove.
		pacts.remove(pact);
		pactsById.remove(id(pact));
		// Another pact of the same pair that is still held takes the entry back, the latest added last.
		pacts.stream().filter(held -> id(held).equals(id(pact))).forEach(held -> pactsById.put(id(held), held));
		getList(pact.provider.id, pactsByProviderId).remove(pact);
		getList(pact.consumer.id, pactsByConsumerId).remove(pact);
	}

	@Override
	public List<P> getAll() {
		return unmodifiableListOfPacts;
	}

	@Override
	public List<P> getByProvider(String providerId) {
		// An unknown id creates and stores an empty list, which the caller receives and may modify
		// directly.
		return getList(providerId, pactsByProviderId);
	}

	@Override
	public List<P> getByConsumer(String consumerId) {
		return getList(consumerId, pactsByConsumerId);
	}

	@Override
	public Optional<P> get(String providerId, String consumerId) {
		// A pair never added, or fully removed, gives an empty Optional.
		return Optional.ofNullable(pactsById.get(id(providerId, consumerId)));
	}

	protected Pair<String,String> id(P pact) {
		return id(pact.provider.id, pact.consumer.id);
	}

	/**
	 * ImmutablePair compares both ids, so equal strings find the same map entry.
	 */
	protected Pair<String,String> id(String providerId, String consumerId) {
		return new ImmutablePair<>(providerId, consumerId);
	}
	
	protected List<P> getList(String key, Map<String, List<P>> listsByKey) {
		List<P> existingList = listsByKey.get(key);
		if (existingList!=null) return existingList;
		
		LinkedList<P> newList = new LinkedList<>();
		listsByKey.put(key, newList);
		return newList;
	}
	
}
