/*
 * Loads the language list from two parallel string-array resources named by the application, one
 * of names and one of numeric codes. Each pair is wrapped in a LanguageParametersBase with an
 * empty English name, and the list is sorted with LanguageComparator. getLangParameterById then
 * searches that sorted list linearly and returns the first match, or null.
 */
package com.application.PenReaderInApp;

import android.app.Activity;

import com.cyrilor.PenNative.IParentApplication;
import com.cyrilor.PenNative.LanguageParametersBase;

import java.util.ArrayList;
import java.util.Collections;

public class languagesParametersHolderSimple {
	//-- data
	public ArrayList languages;
	public int length;
	public Activity activity;

	//-- constructor
	public languagesParametersHolderSimple(Activity activity) {
		length = 0;
	    this.activity = activity;
	    languages = new ArrayList();
	    loadLanguages();
    }
    
	private void loadLanguages() {
    	String[] mainLangs, langCodes;

	    int langsId = ((IParentApplication)(activity.getApplication())).getResource(2);
	    int langCodesId = ((IParentApplication)(activity.getApplication())).getResource(3);
	    
	    //--- read language names and codes from resources
	    mainLangs = activity.getResources().getStringArray(langsId);
	    langCodes = activity.getResources().getStringArray(langCodesId);

	    //--- main loader 
	    if(mainLangs != null)
	    	length = mainLangs.length;

	    // The name array sets the count; the code array is indexed in step with it and must be at
	    // least as long.
	    for (int i = 0; i < length; i++) {
			String langName = "";
			String langEngName = "";
			char langIntNr = 0;
			//--- get lang names
			if (mainLangs != null)  {
			    langEngName = "";
			    langName = mainLangs[i];
			}
			//--- get lang code 
			if (langCodes!= null)  {
			    // Codes must be decimal integers, or parseInt throws; the cast to char keeps only
			    // the low 16 bits.
			    langIntNr = (char)Integer.parseInt(langCodes[i]);
			}

		    LanguageParametersBase lpl = new LanguageParametersBase(langName, langEngName, langIntNr);
			languages.add(lpl);
		}
	    
	    //-- sort languages
	    Collections.sort(languages, new LanguageComparator(this));
	}
	
	public LanguageParametersBase getLangParameterById(char id) {
		for(int i=0;i<languages.size();i++) {
			if( ((LanguageParametersBase) languages.get(i)).code == id ) {
				return ((LanguageParametersBase) languages.get(i));
			}
		}
		
		return null;
	}
}
