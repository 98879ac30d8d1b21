package content.api.core.model.ads;

import java.net.URL;

/*
 * Stand-in for the ad service's ad (ad services are not rebuilt; nothing here serves a paid ad): an
 * ad's id, its link and its image.
 */
public class AdEntity {

	/** An image of an ad: its encoded bytes (PNG, JPEG ...). */
	public static class Image {
		public byte[] data;
	}

	public long id;
	public URL url;
	public Image image;

	/** the image in the size asked for (null: the usual one); the stand-in keeps one image */
	public Image getImage(String size) {
		return image;
	}
}
