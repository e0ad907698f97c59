/*
 * Returns the text of the first match of a pattern in a string, or null when nothing matches.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

@RegexFunctionsCategory
public class RegexFirstMatch {

	@Function 
	public String RegexFirstMatch(ServiceContext sc
								,@Parameter String pattern
								,@Parameter String searchString
								,@Parameter(required=false) String regexFlags){
		

		if (regexFlags == null)
			regexFlags = RegexHelperFunctions.PERL_FIRSTMATCH_DEFAULT_FLAGS;
		
		RegexHelperFunctions rf = new RegexHelperFunctions();
		// Removing every 'g' makes Search stop after the first find, so a caller who passes "isg"
		// still gets a single match.
		InternalRegexGroup[] primaryMatches = rf.Search(pattern, 
														searchString,
														regexFlags.replace("g", ""));
		return (primaryMatches.length > 0) ? primaryMatches[0].match : null;
	}
}
