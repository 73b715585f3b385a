/*
 * An empty marker interface with no members to implement.
 */
package app.marker

interface Marker
