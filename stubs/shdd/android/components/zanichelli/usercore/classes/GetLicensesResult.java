package shdd.android.components.zanichelli.usercore.classes;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the usercore licence service's model (not to be had): the licences an account
 * holds.
 */
public class GetLicensesResult {
	public final List<License> licenses = new ArrayList<>();
}
