package types;

/**
 * How a form section shows its field: as a field under a label, or as the page's title.
 */
public enum FieldType {
    FIELD, TITLE
}
