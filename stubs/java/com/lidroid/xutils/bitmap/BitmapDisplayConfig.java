// Stand-in for xUtils' BitmapDisplayConfig. The stand-in keeps no display settings, so
// BitmapUtils hands callbacks null for it.
package com.lidroid.xutils.bitmap;

/**
 * xUtils' own BitmapDisplayConfig holds settings such as the loading and failure drawables.
 */
public class BitmapDisplayConfig {
}
