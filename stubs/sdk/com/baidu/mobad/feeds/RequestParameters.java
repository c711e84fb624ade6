// Plain stand-in for the Baidu native ads SDK (com.baidu.mobad.feeds): RequestParameters.
package com.baidu.mobad.feeds;

import java.util.EnumSet;

/**
 * Every Builder setter here ignores its argument and build() returns an empty object, unlike the
 * Baidu SDK.
 */
public class RequestParameters {

	private RequestParameters() {
	}

	public static class Builder {

		public Builder keywords(String keywords) {
			return this;
		}

		public Builder picWidth(int width) {
			return this;
		}

		public Builder picHeight(int height) {
			return this;
		}

		public Builder setAdCount(int count) {
			return this;
		}

		public Builder setAdsType(int type) {
			return this;
		}

		public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
			return this;
		}

		public Builder confirmDownloading(boolean confirm) {
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters();
		}
	}

	public static enum NativeAdAsset {
		TITLE, DESC, ICON_IMAGE, MAIN_IMAGE
	}
}
