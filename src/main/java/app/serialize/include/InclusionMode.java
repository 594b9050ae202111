package app.serialize.include;

/**
 * Possible inclusion rules for properties.
 *
 */
public enum InclusionMode {
  /**
   * InclusionValue stores USE_DEFAULTS whenever it is given a null mode.
   */
  ALWAYS,

  NON_NULL,
  NON_ABSENT,
  NON_EMPTY,
  NON_DEFAULT,

  /**
   * Marker that the defaults should be used.
   */
  USE_DEFAULTS;
}
