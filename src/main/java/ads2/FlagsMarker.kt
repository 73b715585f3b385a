/*
 * Declares an empty marker type that EmptyFlags and an anonymous object in AppModules both
 * implement.
 */
package ads2

interface FlagsMarker
