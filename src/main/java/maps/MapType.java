package maps;

/**
 * What a map screen shows: Google's map or a custom map.
 */
public enum MapType {
    GoogleMap, CustomMap
}
