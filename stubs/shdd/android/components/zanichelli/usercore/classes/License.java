package shdd.android.components.zanichelli.usercore.classes;

/*
 * Stand-in for the usercore licence service's model (not to be had): one licence of an account,
 * the book it is for by ISBN.
 */
public class License {
	public String isbn;
}
