/*
 * Config marker with no members, registered as the ConfigMarker singleton in AppModules.
 */
package ads2

class EmptyConfig : ConfigMarker
