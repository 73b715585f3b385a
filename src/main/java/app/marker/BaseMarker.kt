/*
 * Memberless marker interface extending ExtendedMarker, one step below it.
 */
package app.marker

interface BaseMarker: ExtendedMarker
