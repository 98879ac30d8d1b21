// Stand-in for the handwriting library's host-application interface (the PenReader library, which
// can't be had): what its screens ask of the app's Application.
package com.cyrilor.PenNative;

/**
 * The app's resources for the handwriting screens, by the library's numbers: 0 the theme, 1 the
 * screen layout (a title and a content container), 2 and 3 the names and codes of the languages,
 * 4 the settings, 12 the copybook's variants header, 17 its letters' label, 18 and 19 the
 * copybook's and the settings' titles, 24 the cancel text; 21 and 22 the two languages of the open
 * dictionary.
 */
public interface IParentApplication {

    int getResource(int which);

    String getStringById(int which);

    /** whether the core data "pprsm.dt" ships among the app's assets */
    boolean PenReaderDatFileInAssets();
}
