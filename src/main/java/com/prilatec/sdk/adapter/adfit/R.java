package com.prilatec.sdk.adapter.adfit;

public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {}

		public static int radius_adfit_ad_mark = 0x7f08020c;
	}

	public static final class layout {
		private layout() {}

		public static int adfit_native_layout=0x7f0c0029;
	}
}
