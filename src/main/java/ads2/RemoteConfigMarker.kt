/*
 * Declares an empty marker type that EmptyRemoteConfig implements and AppModules binds.
 */
package ads2

interface RemoteConfigMarker
