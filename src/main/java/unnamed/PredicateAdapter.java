/*
 * Adapts a Kotlin function to a Java Predicate by unboxing its Boolean result; the variant has no
 * effect.
 */
package unnamed;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {
	public final int variant;

	public final Function1 predicate;

	public PredicateAdapter(int variant, Function1 predicate) {
		this.variant = variant;
		this.predicate = predicate;
	}

	@Override
	public final boolean test(Object value) {
		// Throws ClassCastException unless the function is a PredicateFunction, and a null result
		// fails on unboxing.
		PredicateFunction function = (PredicateFunction) this.predicate;
		switch (this.variant) {
			case 0:
				return (Boolean) function.invoke(value);
			default:
				return (Boolean) function.invoke(value);
		}
	}
}
