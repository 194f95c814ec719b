package com.shuyu.gsyvideoplayer.builder;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder. The app's detail
 * activity returns none and sets its player up by hand, so nothing is built from it.
 */
public class GSYVideoOptionBuilder {
}
