// Stand-in for the ad SDK's styler: what the app sets to style the offer wall and the
// campaign screen; zero keeps the SDK's own look, and the logo shows unless the app turns it off.
package com.igaworks.adpopcorn.style;

public class AdPOPcornStyler {
	public static class offerwall {
		public static int BackgroundColor;
		public static String Title;
		public static int TitleColor;
	}

	public static class eventView {
		public static final int ENABLE_LOGO_IMAGE = 1;
		public static int BackgroundImage;
		public static int ListButtonImage;
		public static int LogoImage;
		public static int CloseButtonImage;
		public static int EnableLogoImage = ENABLE_LOGO_IMAGE;
	}
}
