package com.shuyu.gsyvideoplayer.d;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (obfuscated as d.a_2). The app's detail
 * activity returns none and sets its player up by hand, so nothing is built from it.
 */
public class a_2 {
}
