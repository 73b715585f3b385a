/*
 * ParentMarker and its nested NestedMarker each extend Marker independently.
 */
package app.marker

interface ParentMarker: Marker {
    interface NestedMarker : Marker
}
