/*
 * Reduces a device language code to one of seven supported codes and returns "en" for anything
 * else, so "de" stays "de" and "ja" becomes "en".
 */
package com.seldalor.nails2015;

public class Utils {
	
	public String filterLang(String string) {
		
		String returnString = "en";
		
		// equals is called on the argument, so a null argument throws here.
		if (string.equals("en")) {
			returnString =  "en";
		} else if (string.equals("es")) {
			returnString =  "es";
	      } else if (string.equals("pt")) {
	    	  returnString =  "pt";
	      } else if (string.equals("ru")) {
	    	  returnString =  "ru";
	      } else if (string.equals("de")) {
	    	  returnString =  "de";
	      } else if (string.equals("fr")) {
	    	  returnString =  "fr";
	      }else if (string.equals("it")) {
	    	  returnString =  "it";
	      }else {
	    	  returnString =  "en";
	      }
		return returnString;
	}

}
