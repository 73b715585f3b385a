/*
 * Declares an empty marker type that EmptyRegistry implements and AppModules binds.
 */
package ads2

interface RegistryMarker
