/*
 * Replaces every match of a pattern using String.replaceAll, without the default "is" flags, so
 * "$1" in the replacement refers to group 1.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

@RegexFunctionsCategory
public class RegexReplaceAll {
	
	@Function 
	public String RegexReplaceAll (ServiceContext sc,
								   @Parameter String pattern,
								   @Parameter String searchString,
								   @Parameter String replacementString){
		
		return searchString.replaceAll(pattern, replacementString);
	}
}
