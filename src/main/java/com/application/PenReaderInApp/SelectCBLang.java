/*
 * Activity that shows a themed list of the languages for a copy-book session. It takes the
 * application's teacher language and language to test, adds each only if the native reader
 * supports it, and adds Chinese Pinyin whenever either one is Chinese. Names and codes are
 * collected into two parallel arrays sized by a running count and filled in the sorted order of
 * languagesParametersHolderSimple. The arrays go to CBSelectLangViewHandler to build the ListView,
 * which is then styled from the theme and placed into the layout's content container.
 */
package com.application.PenReaderInApp;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilor.PenNative.HardcodedConstants$crmLanguage;
import com.cyrilor.PenNative.IParentApplication;
import com.cyrilor.PenNative.LanguageParametersBase;
import com.cyrilor.PenNative.PenReaderSupportedLangsClass;
import com.cyrilor.PenRSettingsViews.CBSelectLangViewHandler;

public class SelectCBLang extends Activity {
	public String[] languageNames = null;
	public String[] languageCodes = null;
	public CBSelectLangViewHandler viewHandler;
	
	public SelectCBLang() {
		super();
        viewHandler = new CBSelectLangViewHandler(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView, which is called at the very end.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // The theme, layout, title and string ids all come from the application through
	    // IParentApplication, so the Application must implement it.
	    int themeId = ((IParentApplication)(this.getApplication())).getResource(0);
	    this.setTheme(themeId);
	    
	    int layoutIdLPL = ((IParentApplication)(this.getApplication())).getResource(1);
	    int dialogTitleId = ((IParentApplication)(this.getApplication())).getResource(18);
	    
	    // The inflated layout must contain a TextView with android.R.id.title and a LinearLayout
	    // with android.R.id.content.
	    LinearLayout layout = (LinearLayout)LinearLayout.inflate(this, layoutIdLPL, null);
	    
	    TextView title = (TextView)layout.findViewById(android.R.id.title);
	    title.setText(dialogTitleId);
	    
	    //-- get extra
	    Bundle extras = getIntent().getExtras();
	    // getInt returns 0 when the key is missing, but extras itself must be non-null.
	    int recordId = extras.getInt("SAVE_LANGUAGE_ID");
	    
	    //--- Getting string resources
	    String teacherLangName = ((IParentApplication)(this.getApplication())).getStringById(21);
	    String languageToTestName = ((IParentApplication)(this.getApplication())).getStringById(22);

	    int teacherLang = 0;
	    int langToTestLang = 0;
	    int count = 0;
	    
	    // Zero means no Pinyin entry; these codes are compared as chars against
	    // LanguageParametersBase.code.
	    char teacherPinyin = 0; 
	    char langToTestPinyin = 0;
	    
	    if(teacherLangName != null && PenReaderSupportedLangsClass.isLanguageSupported(teacherLangName)) {
	    	Integer teacherCode = PenReaderSupportedLangsClass.getPenReaderCode(teacherLangName);
        	if(teacherCode != null && teacherCode > 0) {
        		teacherLang = teacherCode;
        		count++;
        		// Example: teacher Chinese and language to test English give count 3, for Chinese,
        		// Pinyin and English.
        		if (teacherLang == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode()) {
        			teacherPinyin = HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode();
        			count++;
        		}
            }
	    }
	    
	    if(languageToTestName != null && PenReaderSupportedLangsClass.isLanguageSupported(languageToTestName)) {
	    	Integer langToTestCode = PenReaderSupportedLangsClass.getPenReaderCode(languageToTestName);
	    	// A language to test equal to the teacher language is dropped, so it is not listed
	    	// twice.
	    	if(langToTestCode != null && langToTestCode > 0 && langToTestCode != teacherLang) {
	    		langToTestLang = langToTestCode;
	    		count++;
	    		if (langToTestLang == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode()) {
	    			langToTestPinyin = HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode();
	    			count++;
	    		}
	    	}
	    }

    	// The arrays are built only when recordId is 0; otherwise languageNames and languageCodes
    	// stay null when passed to buildLanguageList.
    	if(recordId == 0) {
	    	languagesParametersHolderSimple ph = new languagesParametersHolderSimple(this);
	    	
	    	int length = ph.languages.size();
	    	
    		int fillInd = 0;
        	languageNames = new String[count];
    	    languageCodes = new String[count];
	    	
	    	for(int i=0; i< length; i++) {
	    		//-- search langs to test
	    		LanguageParametersBase lpl = (LanguageParametersBase) ph.languages.get(i);
	    		
	    		// Matching entries appear in the holder's sorted order, not in teacher-then-test
	    		// order.
	    		if(lpl.code == langToTestLang || 
	    		   lpl.code == teacherLang ||
	    		   lpl.code == langToTestPinyin ||
	    		   lpl.code == teacherPinyin) {
	    			languageNames[fillInd] = lpl.name;
					// Codes are stored as decimal strings of the char's numeric value.
					languageCodes[fillInd] = Integer.valueOf(lpl.code).toString();
	    			fillInd++;
	    		}
	    	}
    	}  
    	
    	ListView mListLanguages;
        viewHandler.langClass = PRCopyBookLetter.class;
    	mListLanguages = (ListView)viewHandler.buildLanguageList(languageNames, languageCodes, false);

    	
		//Set theme
	    TypedArray themeAttrs = getTheme().obtainStyledAttributes(themeId,
		        new int[] { android.R.attr.windowBackground, android.R.attr.listDivider});
	    // windowBackground is read as a color with black as the fallback; the divider is applied
	    // only when the theme defines one, and the TypedArray is recycled afterwards.
	    int color = themeAttrs.getColor(0, android.graphics.Color.BLACK);
	    
	    Drawable drawable = themeAttrs.getDrawable(1); // list divider
	    mListLanguages.setBackgroundColor(color);
	    mListLanguages.setCacheColorHint(android.graphics.Color.TRANSPARENT);
        
	    if(drawable != null) {
		    mListLanguages.setDivider(drawable);
	    }
	    themeAttrs.recycle();
	    //-- End - Set theme
	    
	    mListLanguages.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

	    LinearLayout content = (LinearLayout)layout.findViewById(android.R.id.content);
	    content.addView(mListLanguages);
	    
    	setContentView(layout);
	}
}
