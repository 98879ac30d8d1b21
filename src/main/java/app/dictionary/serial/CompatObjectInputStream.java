/*
 * Deserializes streams whose class descriptors name a class ending in ".WordItem" or
 * "$eWordListType". It does this by rewriting the descriptor's name through reflection to
 * WordItem2 or WordListType before the class is resolved. Every other descriptor is returned
 * unchanged.
 */
package app.dictionary.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;

/** Используется для того чтобы прочитать объект, если его класс изменил имя или совсем удален. */
public class CompatObjectInputStream extends ObjectInputStream {

	public CompatObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Tries the private field "className" first, then "name". Any reflection failure is only
	 * printed, and the descriptor then keeps its stored name.
	 */
	public static void remapClassDescriptor(
	        java.io.ObjectStreamClass osc, Class<?> newClass) {
	    try {
	        Field f;
	        try {
	            f = osc.getClass().getDeclaredField("className");
	        } catch (NoSuchFieldException e) {
	            f = osc.getClass().getDeclaredField("name");
	        }
	        f.setAccessible(true);
	        f.set(osc, newClass.getName());
	    } catch (Exception e) {	
	        e.printStackTrace();
	    }		
	}
	
	 @Override
	 public java.io.ObjectStreamClass readClassDescriptor() 
	 	      throws IOException, ClassNotFoundException {	 
	     java.io.ObjectStreamClass result = super.readClassDescriptor();	 

	     String name=result.getName();	 

	     Class<?> c=null;	 
	     // Matching is by suffix only, so a WordItem from any package is remapped.
	     if(name.endsWith(".WordItem")){
		     c = WordItem2.class;
	     }else if(name.endsWith("$eWordListType")){
		      c = WordListType.class;
	     }else{
		     return result;
	     }	 
	     remapClassDescriptor(result,c);
	     return result;	 
	}	 

}
