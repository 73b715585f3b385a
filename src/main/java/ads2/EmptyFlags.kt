/*
 * Flags marker with no members, registered as a FlagsMarker singleton in AppModules.
 */
package ads2

class EmptyFlags : FlagsMarker
