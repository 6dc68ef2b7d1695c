/*
 * Reads a banner's refresh interval from response.adConfig.bannerConfig.placement.refreshSeconds,
 * a string that is parsed as an int.
 */
package com.velmetro.adlib;

 public abstract class BannerUtil {

	public static boolean isRefreshEnabled(AdResponse response) {

		int refreshSecond = -1;
		// Any failure, such as a null link in the chain or a non-numeric string, is logged and
		// turns refresh off.
		try{
			PlacementSettings placement =response.adConfig.bannerConfig.placement;
		 refreshSecond= Integer.parseInt(placement.refreshSeconds);
			SdkLog.log("bannerutil  RefreshSeconds = "+refreshSecond);

		}catch( Exception e){
			SdkLog.logError(e);
			return false;
		}


		if (refreshSecond > 0 )
		return true;
		else
			return false;
	}

	public static int getRefreshSeconds(AdResponse response) {
		int refreshSeconds = 0;
		try{
			PlacementSettings placement =response.adConfig.bannerConfig.placement;
			refreshSeconds= Integer.parseInt(placement.refreshSeconds);
		}catch( Exception e){
			// Missing, unparsable, zero or negative values all fall back to 120. For example, "0"
			// parses to 0 and gives 120, while "45" gives 45.
			return 120;
		}


		if (refreshSeconds <= 0)
			return 120;
		else
		return refreshSeconds;
	}



}
