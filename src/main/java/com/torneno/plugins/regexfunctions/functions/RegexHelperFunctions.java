/*
 * Shared search engine for the function classes. It turns a flag string into Pattern flags, runs
 * find() over the input, and returns each match as an InternalRegexGroup with its text and its
 * start and end offsets, and optionally its capture groups. Callers choose between all matches and
 * only the first through the 'g' flag.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelperFunctions {
	
	/**
	 * Convenience overload that never collects capture groups.
	 */
	public InternalRegexGroup[] Search(String pattern
							  ,String searchString
						  	  ,String regexFlags){
		return Search(pattern,searchString,regexFlags,false);
	}

	public InternalRegexGroup[] Search(String pattern
							  ,String searchString
						  	  ,String regexFlags
						  	  ,Boolean returnGroups){
		int flags = 0;
		boolean returnAfterFirst = true;

		// Unknown flag letters are ignored; for "isg" the flags become CASE_INSENSITIVE|DOTALL and
		// returnAfterFirst turns false.
		for(int i = 0; i < regexFlags.length(); i++){
			switch (regexFlags.charAt(i)){
				case 'g':
					returnAfterFirst = false;
					break;
				case 'd':
					flags |= Pattern.UNIX_LINES;
					break;
				case 'i':
					flags |= Pattern.CASE_INSENSITIVE;
					break;
				case 'm':
					flags |= Pattern.MULTILINE;
					break;
				case 's':
					flags |= Pattern.DOTALL;
					break;
				case 'u':
					flags |= Pattern.UNICODE_CASE;
					break;
				case 'x':
					flags |= Pattern.COMMENTS;
					break;
			}
		}
		

		// An invalid pattern throws PatternSyntaxException here, and it propagates to the caller.
		Pattern p = Pattern.compile(pattern,flags);
		Matcher m = p.matcher(searchString); // get a matcher object
		List<InternalRegexGroup> foundList = new ArrayList<InternalRegexGroup>();
		
		while (m.find()){
			InternalRegexGroup match = new InternalRegexGroup();
			match.match = m.group();
			match.startPosition = m.start();
			match.endPosition = m.end();
			if (returnGroups){
				List<InternalRegexGroup> groups = new ArrayList<InternalRegexGroup>();
				if (m.groupCount() > 0){
					for(int i = 1; i <= m.groupCount(); i++){
						InternalRegexGroup group = new InternalRegexGroup();
						// A group that took no part in the match yields null text and offsets of
						// -1.
						group.match = m.group(i);
						group.startPosition = m.start(i);
						group.endPosition = m.end(i);
						groups.add(group);
					}
				}
				match.groups = groups.toArray(new InternalRegexGroup[m.groupCount()]);
			}
			foundList.add(match);
			
			if (returnAfterFirst)
				break;
		}
		return foundList.toArray(new InternalRegexGroup[foundList.size()]);
	}
	
	final static String PERL_FIRSTMATCH_DEFAULT_FLAGS = "is";
	final static String PERL_GLOBAL_DEFAULT_FLAGS = "isg";
}
