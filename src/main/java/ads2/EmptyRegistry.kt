/*
 * Registry marker with no members, registered as the RegistryMarker singleton in AppModules.
 */
package ads2

class EmptyRegistry : RegistryMarker
