package content.api.core.model.util;

import content.api.core.model.ads.AdEntity;

import java.util.Arrays;
import java.util.Objects;

/*
 * Stand-in for the ad service's helpers (ad services are not rebuilt).
 */
public class AdUtils {

	/** whether two states of an ad differ in their link or image */
	public static boolean isContentChanged(AdEntity newAd, AdEntity oldAd) {
		return !Objects.equals(String.valueOf(newAd.url), String.valueOf(oldAd.url))
				|| !Arrays.equals(newAd.getImage(null).data, oldAd.getImage(null).data);
	}
}
