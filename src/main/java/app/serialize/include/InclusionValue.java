package app.serialize.include;

import java.io.Serializable;

/**
 * Pair of {@link InclusionMode}s: one for the value and one for its content.
 * A null mode is stored as {@link InclusionMode#USE_DEFAULTS}.
 */
public class InclusionValue implements Serializable {
  /** The default inclusion value. */
  protected static final InclusionValue DEFAULT =
      new InclusionValue(InclusionMode.USE_DEFAULTS, InclusionMode.USE_DEFAULTS);
  protected final InclusionMode valueInclusion;
  protected final InclusionMode contentInclusion;

  /**
   * Null modes become USE_DEFAULTS, so neither field is ever null and hashCode cannot throw.
   */
  protected InclusionValue(InclusionMode vi, InclusionMode ci) {
    valueInclusion = (vi == null) ? InclusionMode.USE_DEFAULTS : vi;
    contentInclusion = (ci == null) ? InclusionMode.USE_DEFAULTS : ci;
  }

  /**
   * Returns the shared instance that uses the defaults for both value and content.
   */
  public static InclusionValue getDefault() {
    return DEFAULT;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // The exact class check means a subclass instance never equals an InclusionValue, even with
    // the same modes.
    if (o.getClass() != InclusionValue.class) {
      return false;
    }
    InclusionValue other = (InclusionValue) o;

    // Enum constants are singletons, so == compares modes correctly.
    return (other.valueInclusion == valueInclusion)
        && (other.contentInclusion == contentInclusion);
  }

  @Override
  public int hashCode() {
    // Equal instances have the same modes and therefore the same hash. For hashes v and c the
    // result is v*4 + c.
    return (valueInclusion.hashCode() << 2) + contentInclusion.hashCode();
  }

  @Override
  public String toString() {
    return String.format("[value=%s,content=%s]", valueInclusion, contentInclusion);
  }
}
