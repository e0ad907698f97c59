/*
 * Mutable holder for one match or capture group: its text, offsets and subgroups.
 */
package com.torneno.plugins.regexfunctions.pojos;

public class InternalRegexGroup {

	public String match;
	public Integer startPosition;
	public Integer endPosition;
	public InternalRegexGroup[] groups;
}
