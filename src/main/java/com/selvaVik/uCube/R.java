package com.selvaVik.uCube;

public final class R {
	private R() { }

	public static final class raw {
		private raw() { }

		public static final int ucube_strings = 2131689474;
		public static final int keystore = 2131689472;
	}

	public static final class string {
		private string() { }

		public static final int app_name = 2131755092;
	}

	public static final class anim {
		private anim() { }
		public static final int rotate = 2130771990;
	}

	public static final class drawable {
		private drawable() { }
		public static final int ic_spinner = 2131231006;
		public static final int rounded_bottom_light = 2131231096;
		public static final int rounded_button_dark = 2131231097;
		public static final int rounded_top_dark = 2131231098;
	}

	public static final class color {
		private color() { }
		public static final int colorLightBlue = 2131099755;
		public static final int colorPrimary = 2131099756;
		public static final int colorPrimaryDark = 2131099757;
	}

}
