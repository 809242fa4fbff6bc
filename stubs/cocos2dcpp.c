/* Stand-in for libcocos2dcpp, the game's cocos2d-x native library, which is not to be had here.
 * It is empty: it only lets GalaxyWordTOEIC's System.loadLibrary("cocos2dcpp") succeed. */
