/*
 * Supplies app identity values: version name, channel label, channel key (from store
 * "MANDI_CHANNEL"), publish time, and a full version made of version and channel key. Each is held
 * in a Kotlin lazy, so it is computed once per process on first call, and later store changes are
 * not seen. isChannel compares the cached key with an enum name.
 */
package ads

import ads2.BitmapLoader
import com.fennotix.domain.R

object AppInfo {

    private val versionNameLazy = lazy(VersionNameLazy)

    private object VersionNameLazy : () -> String {
        override fun invoke(): String {
            val info = AssetLoader.getApp().packageManager.getPackageInfo(AssetLoader.getApp().packageName, 0)
            // A null versionName becomes "".
            return info?.versionName ?: ""
        }
    }

    fun getVersionName():String{
        return versionNameLazy.value
    }

    private val channelLabelLazy = lazy(ChannelLabelLazy)

    private object ChannelLabelLazy : () -> String {
        override fun invoke(): String {
            return BitmapLoader.getStringResource(R.string.stringResId)
        }
    }

    fun getChannelLabel():String{
        return channelLabelLazy.value
    }

    private val fullVersionLazy = lazy(FullVersionLazy)

    fun getFullVersion():String{
        return fullVersionLazy.value
    }

    private object FullVersionLazy : () -> String {
        override fun invoke(): String {
            // Example: version "1.2.0" with channel key "oppo" gives "1.2.0.oppo".
            return getVersionName()+"."+getChannelKey()
        }
    }

    private val channelKeyLazy = lazy(ChannelKeyLazy)

    private object ChannelKeyLazy : () -> String {
        override fun invoke(): String {
            return store.getString("MANDI_CHANNEL")
        }
    }

    fun getChannelKey():String{
        return channelKeyLazy.value
    }

    private val publishTimeLazy = lazy(PublishTimeLazy)

    private object PublishTimeLazy : () -> Long {
        override fun invoke(): Long {
            return store.getLong("MANDI_PUBLISH_TIME")
        }
    }

    fun getPublishTime():Long{
        return publishTimeLazy.value
    }


    fun appName(): String = AssetLoader.getApp().applicationInfo.loadLabel(AssetLoader.getApp().packageManager).toString()

    fun isChannel(channel: Channel):Boolean{
        // Ignores case, so a stored key "huawei" matches Channel.HUAWEI.
        return channel.name.equals(getChannelKey(),true);
    }
}
