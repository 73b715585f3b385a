/*
 * Memberless marker interface extending BaseMarker, a sibling of ChildMarker.
 */
package app.marker

interface OtherMarker: BaseMarker
