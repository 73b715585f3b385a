package ads

/**
 * Matched against the stored channel key by name, ignoring case.
 */
enum class Channel{
    MIUI, // 小米
    OPPO,
    VIVO,
    TAOBAO, // 淘宝
    BAIDU, // 百度
    GOOGLE,
    HUAWEI, // 华为
    QQ
}
