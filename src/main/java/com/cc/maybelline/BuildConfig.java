package com.cc.maybelline;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
