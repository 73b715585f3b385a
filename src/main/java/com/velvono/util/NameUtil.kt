/*
 * Builds a nickname from two fixed word lists, picking each part with a Random seeded by the
 * seed's hashCode, so one seed always gives the same name.
 */
package com.velvono.util

import java.util.Random

/** Nicknames for new local users. */
object NameUtil {
    class NameGenerator(private val seed: String) {
        private val first = arrayOf("勇敢的", "安静的", "机智的", "快乐的", "孤独的", "暴躁的")
        private val last = arrayOf("渡渡鸟", "迅猛龙", "霸王龙", "剑齿虎", "猛犸象", "无齿翼龙")

        fun generate(): String {
            val random = Random(seed.hashCode().toLong())
            return first[random.nextInt(first.size)] + last[random.nextInt(last.size)]
        }
    }
}
