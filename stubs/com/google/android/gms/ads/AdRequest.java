// Stand-in for the AdMob SDK's AdRequest (the SDK is not served here): an empty request.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// The device id is ignored, unlike the SDK's builder.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
