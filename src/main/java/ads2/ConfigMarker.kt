/*
 * Declares an empty marker type; EmptyConfig implements it and AppModules binds it.
 */
package ads2

interface ConfigMarker
