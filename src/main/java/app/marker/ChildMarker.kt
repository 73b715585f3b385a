/*
 * Memberless marker interface extending BaseMarker, a sibling of OtherMarker.
 */
package app.marker

interface ChildMarker: BaseMarker
