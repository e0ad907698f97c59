/*
 * Calls each regex function class directly with a US-locale ServiceContext. The tests check the
 * results and how a null flags argument differs from an empty one.
 */
package com.torneno.plugins.regexfunctions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.plugins.regexfunctions.functions.RegexAllMatches;
import com.torneno.plugins.regexfunctions.functions.RegexArraySearchIndexOfFirstMatch;
import com.torneno.plugins.regexfunctions.functions.RegexFirstMatch;
import com.torneno.plugins.regexfunctions.functions.RegexInsertMarkers;
import com.torneno.plugins.regexfunctions.functions.RegexIsMatch;
import com.torneno.plugins.regexfunctions.functions.RegexReplaceAll;
import com.torneno.plugins.regexfunctions.functions.RegexSearch;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class RegexFunctionsTest {

  private final ServiceContext sc = new ServiceContext("tester", Locale.US);

  @Test
  public void allMatchesUsesGlobalCaseInsensitiveDefaults() {
    // Null flags mean global and case-insensitive, so both "Ab" and "ab" match. Empty flags drop
    // the case-insensitive flag, leaving only lowercase "ab".
    assertArrayEquals(new String[] {"Ab", "ab"}, new RegexAllMatches().RegexAllMatches(sc, "ab", "Ab-ab", null));
    assertArrayEquals(new String[] {"ab"}, new RegexAllMatches().RegexAllMatches(sc, "ab", "Ab-ab", ""));
  }

  @Test
  public void arrayIndexIsOneBasedAndMatchesWholeElement() {
    RegexArraySearchIndexOfFirstMatch f = new RegexArraySearchIndexOfFirstMatch();
    // The pattern must match a whole element: "xabc" has a leading x and "ab" is too short, so
    // "abc" is the hit at 1-based index 3. A result of 0 means no element matched.
    assertEquals(Long.valueOf(3), f.RegexArrayIndexFirstMatch(sc, new String[] {"xabc", "ab", "abc"}, "ab."));
    assertEquals(Long.valueOf(0), f.RegexArrayIndexFirstMatch(sc, new String[] {"x"}, "y"));
  }

  @Test
  public void firstMatchIgnoresGlobalFlagAndGivesNullWithoutMatch() {
    // Even with the "g" flag only the first run of digits is returned; with no match the result is
    // null.
    assertEquals("12", new RegexFirstMatch().RegexFirstMatch(sc, "\\d+", "a12b34", "g"));
    assertNull(new RegexFirstMatch().RegexFirstMatch(sc, "\\d+", "ab", null));
  }

  @Test
  public void insertMatchMarkers() {
    RegexInsertMarkers f = new RegexInsertMarkers();
    // With false the markers wrap every digit. With true only the first match is marked, even
    // though "g" is given.
    assertEquals("a<1>b<2>", f.RegexInsertMatchMarkers(sc, "\\d", "a1b2", "<", ">", false, null));
    assertEquals("a<1>b2", f.RegexInsertMatchMarkers(sc, "\\d", "a1b2", "<", ">", true, "g"));
    // An invalid pattern does not throw; the returned text starts with the exception name.
    assertTrue(f.RegexInsertMatchMarkers(sc, "(", "a", "<", ">", true, null).startsWith("PatternSyntaxException:"));
  }

  @Test
  public void isMatchDefaultsToCaseInsensitiveDotAll() {
    // Null flags add case-insensitivity and dot-matches-newline, so "A.B" matches "a", newline,
    // "b". Empty flags give neither.
    assertTrue(new RegexIsMatch().RegexMatch(sc, "A.B", "a\nb", null));
    assertFalse(new RegexIsMatch().RegexMatch(sc, "A.B", "a\nb", ""));
  }

  @Test
  public void replaceAllUsesGroupReferences() {
    assertEquals("x-1 y-2", new RegexReplaceAll().RegexReplaceAll(sc, "(\\w)=(\\d)", "x=1 y=2", "$1-$2"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void searchGivesPositionsAndGroups() {
    // In "xab a" with "g", the first match "ab" starts at 1 and ends at 3, the end being
    // exclusive. The second match "a" leaves the optional group 2 unmatched, so that group's match
    // is null and its start is -1.
    Map<String, TypedValue>[] matches = (Map<String, TypedValue>[]) new RegexSearch()
      .RegexSearch(sc, "(a)(b)?", "xab a", "g", true).getValue();
    assertEquals(2, matches.length);
    assertEquals("ab", matches[0].get("match").getValue());
    assertEquals(1, matches[0].get("startPosition").getValue());
    assertEquals(3, matches[0].get("endPosition").getValue());
    Map<String, TypedValue>[] groups = (Map<String, TypedValue>[]) matches[1].get("groups").getValue();
    assertEquals("a", groups[0].get("match").getValue());
    assertNull(groups[1].get("match").getValue());
    assertEquals(-1, groups[1].get("startPosition").getValue());
    // A null last argument leaves the groups key out of each match, and a search with no match
    // yields a null value.
    assertFalse(((Map<String, TypedValue>[]) new RegexSearch().RegexSearch(sc, "a", "a", "", null).getValue())[0]
      .containsKey("groups"));
    assertNull(new RegexSearch().RegexSearch(sc, "z", "a", "", null).getValue());
  }
}
