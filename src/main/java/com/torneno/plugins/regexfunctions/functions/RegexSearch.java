/*
 * Exposes the full search result to the expression language. Each match becomes a dictionary with
 * "match", "startPosition" and "endPosition", plus a "groups" list of dictionaries of the same
 * shape when returnGroups is true. The flag string is passed through unchanged, so it must be
 * supplied, and its 'g' decides whether all matches or only the first are returned. The result is
 * the array of these dictionaries, wrapped in one dictionary-typed TypedValue.
 */
package com.torneno.plugins.regexfunctions.functions;

import com.torneno.core.expr.portable.Type;
import com.torneno.plugins.regexfunctions.pojos.InternalRegexGroup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.Parameter;
import com.torneno.suiteapi.type.TypedValue;

import java.util.HashMap;

@RegexFunctionsCategory
public class RegexSearch {
	@Function
	public TypedValue RegexSearch(ServiceContext sc
								 ,@Parameter String pattern
								 ,@Parameter String searchString
								 ,@Parameter String regexFlags
								 ,@Parameter(required=false) Boolean returnGroups){

		// An omitted returnGroups argument means no group details.
		if (returnGroups == null)
			returnGroups = false;

		RegexHelperFunctions rf = new RegexHelperFunctions();
		InternalRegexGroup[] returnMatches = rf.Search(pattern,searchString,regexFlags,returnGroups);

		@SuppressWarnings("unchecked")
		HashMap<String, TypedValue>[] dictionaryList = null;
		
		// With no matches the array stays null, so the returned TypedValue wraps null rather than
		// an empty array.
		if (returnMatches.length > 0)
			dictionaryList = (HashMap<String, TypedValue>[]) new HashMap[returnMatches.length];
		
		// the TypedValue type ids are Appian type ids
		for(int i = 0; i < returnMatches.length; i++){
			HashMap<String,TypedValue> dictionary = new HashMap<String, TypedValue>();
			dictionary.put("match", new TypedValue(Type.STRING.getTypeId(), returnMatches[i].match));
			dictionary.put("startPosition", new TypedValue(Type.INTEGER.getTypeId(), returnMatches[i].startPosition));
			dictionary.put("endPosition", new TypedValue(Type.INTEGER.getTypeId(), returnMatches[i].endPosition));
			
			if (returnGroups){
				
				@SuppressWarnings("unchecked")
				HashMap<String, TypedValue>[] groupDictionaryList = null;

				// A pattern without capture groups gives an empty groups array, which leaves this
				// list null while the "groups" key is still set.
				if (returnMatches[i].groups != null && returnMatches[i].groups.length > 0){
					InternalRegexGroup match = returnMatches[i];
					groupDictionaryList = (HashMap<String, TypedValue>[]) new HashMap[returnMatches[i].groups.length];
					for(int j = 0; j < match.groups.length; j++){
						InternalRegexGroup group = match.groups[j];
						HashMap<String, TypedValue> groupDictionary = new HashMap<String, TypedValue>();
						groupDictionary.put("match", new TypedValue(Type.STRING.getTypeId(), group.match));
						groupDictionary.put("startPosition", new TypedValue(Type.INTEGER.getTypeId(), group.startPosition));
						groupDictionary.put("endPosition", new TypedValue(Type.INTEGER.getTypeId(), group.endPosition));
						groupDictionaryList[j] = groupDictionary;
					}
				}
				dictionary.put("groups", new TypedValue(Type.DICTIONARY.getTypeId(), groupDictionaryList));
			}
			dictionaryList[i] = dictionary;
		}
		return new TypedValue(Type.DICTIONARY.getTypeId(), dictionaryList);
	}
}
