/*
 * Builds the reflective handlers behind capturing and replaying proxies. The capturing handler
 * forwards each call to the wrapped object and appends an interaction to a shared list. The
 * replaying handler walks a pact's recorded interactions in order. It checks each incoming call
 * against the next interaction by method name, then argument runtime types, then argument
 * equality, and returns the recorded value. An extra or mismatching call raises
 * OutdatedPactException with a numbered listing of the pact that marks the failing position, and
 * the replaying handler removes that pact from the repository before rethrowing.
 */
package de.tallatro.tools.contract.provider.proxied;

import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.provider.proxied.capturereplay.OutdatedPactException;
import de.tallatro.tools.contract.repository.Repository;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public interface InvocationHandling {
  /**
   * The handler records calls in the order they complete.
   */
  @SuppressWarnings("unchecked")
  static <T> InvocationHandler capturingInvocationHandler(T instanceToWrap, List<Interaction<T>> interactions) {
    return (proxy, method, args) -> {
      final Object returnValue;
      try {
        // For parameterless methods the proxy passes null args, which Method.invoke accepts as no
        // arguments.
        returnValue = method.invoke(instanceToWrap, args);
      } catch (InvocationTargetException e) {
        // Rethrows the wrapped object's own exception rather than the reflection wrapper, so proxy
        // callers see what the real object threw. Such a call is never recorded.
        throw e.getCause();
      }
      // The raw Class cast lets the runtime class stand in as Class<T>. Args are stored as
      // received, so a parameterless call records null arguments.
      interactions
        .add(new Interaction<>(
          (Class) instanceToWrap.getClass(),
          method.getName(),
          method.getParameterTypes(),
          args,
          returnValue,
          null));
      return returnValue;
    };
  }

  /**
   * The counter and iterator are created once per handler. One proxy therefore consumes the pact
   * strictly in sequence across all its calls, while a second proxy for the same pact starts again
   * at the first interaction.
   */
  static <T> InvocationHandler replayingInvocationHandler(Pact<T> pact, Repository<T, Interaction<T>, Pact<T>> repository) {
    final AtomicInteger invocationCounter = new AtomicInteger(0);
    final Iterator<Interaction<T>> interactions = pact.interactions.iterator();
    return (proxy, method, args) -> {
      try {
        // Checked before next() so an extra call raises OutdatedPactException instead of
        // NoSuchElementException; the count is the number of the call being made.
        requireNextInteractionAvailable(interactions, method, args, pact, invocationCounter.get() + 1);
        final Interaction<T> nextInteraction = interactions.next();
        final int invocationCount = invocationCounter.incrementAndGet();
        // After two matched calls the counter is 2, so a third call is checked and reported as
        // invocation 3.
        requireCompatibleInteraction(nextInteraction, method, args, pact, invocationCount);
        return nextInteraction.returnValue;
      } catch (OutdatedPactException e) {
        repository.remove(pact);
        throw e;
      }
    };
  }

  static <T> void requireNextInteractionAvailable(Iterator<Interaction<T>> interactions, Method method, Object[] args, Pact<T> pact,
    int invocationCount) {
    if (!interactions.hasNext())
      throwOutdatedPactException(pact, invocationCount,
        "Received another invocation for which no interaction has been recorded: " + renderInvocation(method, args));
  }

  /**
   * The order decides which mismatch is reported: a wrong name is reported before wrong types, and
   * wrong types before wrong values.
   */
  static <T> void requireCompatibleInteraction(Interaction<T> interaction, Method method, Object[] args, Pact<T> pact, int invocationCount) {
    requireCompatibleMethodName(interaction, method, pact, invocationCount);
    requireCompatibleArgumentTypes(interaction, args, pact, invocationCount);
    requireCompatibleArguments(interaction, args, pact, invocationCount);
  }

  static <T> void requireCompatibleMethodName(Interaction<T> interaction, Method method, Pact<T> pact, int invocationCount) {
    if (!interaction.methodName.equals(method.getName()))
      throwOutdatedPactException(pact, invocationCount,
        "expected invocation of method \"" + interaction.methodName + "\" but a method named \"" + method.getName()
          + "\" was invoked");
  }

  /**
   * Compares runtime class names, not declared parameter types. For example, recorded ["a", 1]
   * gives [java.lang.String, java.lang.Integer], and a null argument matches only another null.
   */
  static <T> void requireCompatibleArgumentTypes(Interaction<T> interaction, Object[] args, Pact<T> pact, int invocationCount) {
    final String[] argumentTypesFromInteraction = getTypes(interaction.arguments);
    final String[] invocationArgumentTypes = getTypes(args);
    if (!Arrays.equals(argumentTypesFromInteraction, invocationArgumentTypes))
      throwOutdatedPactException(pact, invocationCount,
        "expected argument types " + Arrays.asList(argumentTypesFromInteraction) + " but received arguments of types "
          + Arrays.asList(invocationArgumentTypes));
  }

  static String[] getTypes(Object[] arguments) {
    // proxies receive null instead of an empty array for methods without parameters
    if (arguments == null)
      return new String[0];
    return Arrays
      .stream(arguments)
      .map(argument -> argument == null ? null : argument.getClass().getName())
      .toArray(String[]::new);
  }

  static <T> void requireCompatibleArguments(Interaction<T> interaction, Object[] args, Pact<T> pact, int invocationCount) {
    // Arrays.equals compares elements with equals and treats two null arrays as equal, so a
    // parameterless call recorded with null arguments matches a replayed one.
    if (!Arrays.equals(interaction.arguments, args))
      throwOutdatedPactException(pact, invocationCount,
        "expected arguments " + Arrays.asList(interaction.arguments) + " but received arguments " + Arrays.asList(args));
  }

  /**
   * Always throws; the void return lets callers use it as a plain statement under an if.
   */
  static <T> void throwOutdatedPactException(Pact<T> pact, int invocationCount, String problemDescription) {
    throw new OutdatedPactException("Outdated pact: \n" +
      listInteractions(pact, invocationCount) +
      "\n" + invocationCount + ". invocation is unexpected:" +
      "\n" + problemDescription +
      "\nThe pact has been deleted. Re-run to trigger re-capture.");
  }

  /**
   * Interactions are numbered from 1, and the entry whose number equals invocationCount is
   * starred; invocationCount 3 stars the third line. A call beyond the recording stars no line.
   */
  static <T> String listInteractions(Pact<T> pact, int invocationCount) {
    return IntStream.range(0, pact.interactions.size())
      .mapToObj(i -> renderInteractionAtPosition(i, invocationCount, pact))
      .collect(Collectors.joining("\n"));
  }

  static <T> String renderInteractionAtPosition(int i, int invocationCount, Pact<T> pact) {
    return markFaultyInteraction(i + 1, invocationCount) + " " + (i + 1) + ". " + pact.interactions.get(i);
  }

  static String markFaultyInteraction(int i, int invocationCount) {
    return i == invocationCount ? "* " : "  ";
  }

  static String renderInvocation(Method method, Object[] args) {
    return method.getName() + "(" + getArgumentsList(args) + ")";
  }

  /**
   * Null args from a parameterless method give empty parentheses; null elements print as "null"
   * through String.valueOf.
   */
  static String getArgumentsList(Object[] args) {
    if (args == null)
      return "";
    return Arrays.stream(args)
      .map(String::valueOf)
      .collect(Collectors.joining(", "));
  }
}
