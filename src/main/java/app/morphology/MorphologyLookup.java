/*
 * Turns a word form into its base forms through the native morphology library and groups the
 * library's flat results by base form. morphology must be assigned before either lookup runs.
 */
package app.morphology;

import app.common.util.TextFormatter;
import app.forms.BaseForm;
import app.index.IndexInfo;

import com.evrivo.morphology.MorphoForm;
import com.evrivo.morphology.jni.Native;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Looks up base forms and morphological forms of words.
 */
public class MorphologyLookup {
	
    public Native morphology;
    
    public IndexInfo newTask() {
		return new MorphologyTask(this);
	}
    
    public void close(){
    	if (morphology!=null) {
    		morphology.close();
    	}
    }
    
    public BaseForm[] getBaseForms(String wordForm){
    	BaseForm[] result = null;
    	wordForm = TextFormatter.markSpecialSpans(wordForm, false);
    	final String[] data = morphology.getBaseForms(wordForm);
    	if(data == null){
    	    	return null;
    	}
    	
    	// data holds pairs of (base form, form)
    	LinkedHashMap<String, ArrayList<String>> bForms = new LinkedHashMap<String, ArrayList<String>>();
    	// Pairs are read as data[2i] base form and data[2i+1] form, and an odd trailing element is
    	// dropped by the division; for go, went, go, gone, go, went this yields one entry go with
    	// forms went and gone.
    	for (int i =0; i < data.length/2; i++){
    		ArrayList<String> forms = bForms.get(data[i*2]);
    		if (forms == null) forms = new ArrayList<String>();
    		if(!forms.contains(data[i*2+1]))forms.add(data[i*2+1]);
    		bForms.put(data[i*2], forms);
    	}
    	
    	// The LinkedHashMap keeps base forms in order of first appearance, so results follow the
    	// library's order.
    	result = new BaseForm[bForms.size()];
    	int idx = 0;
    	for(String baseForm : bForms.keySet()) {
    		result[idx] = new BaseForm();
    		result[idx].baseForm = baseForm;
    		
    		final ArrayList<String> forms = bForms.get(result[idx].baseForm);
    		result[idx].forms = forms.toArray(new String[forms.size()]);    		
    		idx++;
    	}
    	
    	return result;
    }
    
 	public ArrayList<MorphoForm> getMorphoForms(String wordForm, String synt) {
 		return morphology.morphoformsGetInfo(wordForm, synt, MorphoForm.class, MorphoForm.MorphoFormItem.class);
     }
 	
}
