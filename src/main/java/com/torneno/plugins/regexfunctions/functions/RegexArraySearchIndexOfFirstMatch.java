/*
 * Returns the 1-based index of the first array element the regex fully matches, or 0 when none
 * does.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

@RegexFunctionsCategory
public class RegexArraySearchIndexOfFirstMatch {
	
	@Function 
	public Long RegexArrayIndexFirstMatch(ServiceContext sc,
										  @Parameter String[] SearchArray, 
										  @Parameter String regex){

		// String.matches needs the whole element to match, and no flags apply; for ["ab","cd"] and
		// "c." the result is 2.
		for(int i = 0; i < SearchArray.length; i++)
			if (SearchArray[i].matches(regex))
				return (long)i + 1;
		return 0L;
	}
}
