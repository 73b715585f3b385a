package ads2

/**
 * Remote configuration values; with no remote config service here it answers the callers' own defaults.
 */
class ConfigStore {
    fun getString(key: String, defaultValue: String): String = defaultValue
}
