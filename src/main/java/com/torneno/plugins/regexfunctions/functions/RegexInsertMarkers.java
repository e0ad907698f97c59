/*
 * Wraps each match of a pattern in the given left and right markers and returns the marked string.
 * Match offsets come from RegexHelperFunctions, and a bad pattern is reported in the returned text
 * instead of being thrown.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;

import java.util.regex.PatternSyntaxException;

@RegexFunctionsCategory
public class RegexInsertMarkers {
	@Function 
	public String RegexInsertMatchMarkers(ServiceContext sc,
										  @Parameter String pattern,
										  @Parameter String searchString,
										  @Parameter String leftMarker,
										  @Parameter String rightMarker,
										  @Parameter Boolean FirstMatchOnly,
										  @Parameter(required=false) String regexFlags){

		RegexHelperFunctions rf = new RegexHelperFunctions();
		if (regexFlags == null)
			regexFlags = RegexHelperFunctions.PERL_FIRSTMATCH_DEFAULT_FLAGS;
		// FirstMatchOnly overrides any 'g' in the flags: true strips it and false appends it, so
		// the Search call follows this argument.
		if (!FirstMatchOnly)
			regexFlags += "g";
		else
			regexFlags = regexFlags.replace("g", "");

		InternalRegexGroup[] primaryMatches = null;

		try{
			primaryMatches = rf.Search(pattern,
									   searchString,
									   regexFlags);
			StringBuilder returnString = new StringBuilder(searchString);
			// insert from the last match backwards so earlier positions stay valid
			for(int i = primaryMatches.length - 1; i >= 0 ; i--){
				InternalRegexGroup match = primaryMatches[i];
				// The right marker goes in first so that the start offset is still correct; for
				// example, "abc" with match "b" at 1..2 and markers "[" and "]" gives "a[b]c".
				returnString.insert(match.endPosition, rightMarker);
				returnString.insert(match.startPosition, leftMarker);
			}
			return returnString.toString();
		} catch (PatternSyntaxException e){
			return "PatternSyntaxException:"+e.toString();
		}
	}
}
