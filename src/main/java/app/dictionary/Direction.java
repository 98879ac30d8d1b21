package app.dictionary;

import java.io.Serializable;

/**
 * A translation direction: the language of a list's headwords and the language it translates them
 * into.
 */
public class Direction implements Serializable {

	public static final long serialVersionUID = 1L;

	public final Language source;
	public final Language target;

	public Direction(Language source, Language target) {
		this.source = source;
		this.target = target;
	}

	public Direction reverse() {
		return new Direction(target, source);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Direction && ((Direction) obj).source == source && ((Direction) obj).target == target;
	}

	@Override
	public int hashCode() {
		return source.hashCode() * 31 + target.hashCode();
	}

	@Override
	public String toString() {
		return source.isoCode + "-" + target.isoCode;
	}
}
