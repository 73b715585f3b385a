/*
 * Remote-config marker with no members, registered as the RemoteConfigMarker singleton in
 * AppModules.
 */
package ads2

class EmptyRemoteConfig : RemoteConfigMarker
