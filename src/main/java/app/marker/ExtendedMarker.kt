/*
 * Memberless marker interface directly extending Marker, the base BaseMarker builds on.
 */
package app.marker

interface ExtendedMarker: Marker
