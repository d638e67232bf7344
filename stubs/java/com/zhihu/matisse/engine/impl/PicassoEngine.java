/*
 * Stand-in for the Matisse picture picker's Picasso image engine
 * (com.zhihu.matisse.engine.impl.PicassoEngine), which no registry serves here. The system's
 * picker draws its own thumbnails, so this engine has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
