/*
 * Reports whether a pattern matches anywhere in a string, using the default flags "is" when none
 * are given.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

@RegexFunctionsCategory
public class RegexIsMatch {

	@Function
	public Boolean RegexMatch(ServiceContext sc
							 ,@Parameter String pattern
							 ,@Parameter String searchString
							 ,@Parameter(required=false) String regexFlags)
	{
		if (regexFlags == null)
			regexFlags = RegexHelperFunctions.PERL_FIRSTMATCH_DEFAULT_FLAGS;
		
		RegexHelperFunctions rf = new RegexHelperFunctions();
		// Dropping 'g' stops Search after the first find; a matching substring is enough, unlike
		// String.matches.
		InternalRegexGroup[] returnMatches = rf.Search(pattern,searchString,regexFlags.replace("g", ""));
		return (returnMatches.length > 0);
	}
}
