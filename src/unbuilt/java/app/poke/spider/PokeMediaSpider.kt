/*
 * Holds the package logger and a top-bar removal script that only this file can change.
 */
package app.poke.spider

import ads2.LoggerFactory

val logger by LoggerFactory.createLogger("PokeMediaSpider")


/**
 * The collection is live and shrinks with each removal, so deleting index 0 until it is empty
 * removes every match.
 */
var removeTopBarScript = """
function removeElementsByClass(className){
    const elements = document.getElementsByClassName(className);
    while(elements.length > 0){
        elements[0].parentNode.removeChild(elements[0]);
    }
}
removeElementsByClass("Layout-sc-nxg1ff-0 lkvMjl top-bar")
""".trimIndent()
    private set
