/*
 * Returns the text of every match of a pattern in a string. The search is delegated to
 * RegexHelperFunctions, and each match's text is copied into a string array in the order found.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

@RegexFunctionsCategory
public class RegexAllMatches {
	
	@Function 
	public String[] RegexAllMatches (ServiceContext sc,
									@Parameter String pattern,
									@Parameter String searchString,
									@Parameter(required=false) String regexFlags){

		// The default "isg" keeps 'g', so Search collects all matches rather than stopping after
		// the first.
		if (regexFlags == null)
			regexFlags = RegexHelperFunctions.PERL_GLOBAL_DEFAULT_FLAGS;

		RegexHelperFunctions rf = new RegexHelperFunctions();
		InternalRegexGroup[] primaryMatches = rf.Search(pattern,
														searchString,
														regexFlags);

		String[] returnValue = new String[primaryMatches.length];
		for(int i = 0; i < primaryMatches.length; i++){
			returnValue[i] = primaryMatches[i].match;
		}
		return returnValue;
	}
}
