package com.quavitia.moonphases.core;

public final class R {
	public static final class anim {
		public static final int slide_in_left = 0x7f04000a;
		public static final int slide_out_left = 0x7f04000b;
	}
}
