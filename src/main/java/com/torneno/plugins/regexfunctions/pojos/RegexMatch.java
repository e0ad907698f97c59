/*
 * Serializable, XML-bindable value for one match, holding its text and its start and end offsets.
 * Values are set only through the constructors, since every setter is private, and the getters map
 * to XML elements in the order match, startPosition, endPosition.
 */
package com.torneno.plugins.regexfunctions.pojos;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "urn:appianregexfunctions:" + RegexMatch.LOCAL_PART,
                  name = RegexMatch.LOCAL_PART)
@XmlType(namespace = "urn:appianregexfunctions:" + RegexMatch.LOCAL_PART,
         name = RegexMatch.LOCAL_PART,
         propOrder =  { "match", "startPosition", "endPosition" })
public class RegexMatch implements Serializable {
	  
	private static final long serialVersionUID = 1L;
	public static final String LOCAL_PART = "RegexMatch";
	  // Qualified name built from the same namespace and local name as the class annotations, so
	  // both refer to the same element.
	  public static final QName QNAME = new QName("urn:appianregexfunctions:" + LOCAL_PART, LOCAL_PART);
	  
	  private String match;
	  private Integer startPosition;
	  private Integer endPosition;
	  
	  // No-argument constructor, which JAXB needs in order to create instances while
	  // unmarshalling.
	  public RegexMatch()
	  {
	    
	  }
	  
	  public RegexMatch(String match, Integer startPosition, Integer endPosition)
	  {
	    this();
	    setMatch(match);
	    setStartPosition(startPosition);
	    setEndPosition(endPosition);
	  }
	  
	  // Overload for primitive offsets, which the int setters store after boxing.
	  public RegexMatch(String match, int startPosition, int endPosition)
	  {
	    this();
	    setMatch(match);
	    setStartPosition(startPosition);
	    setEndPosition(endPosition);
	  }

	@XmlElement
	public String getMatch() {
		return match;
	}

	private void setMatch(String match) {
		this.match = match;
	}

	@XmlElement
	public Integer getStartPosition() {
		return startPosition;
	}

	private void setStartPosition(Integer startPosition) {
		this.startPosition = startPosition;
	}
	
	private void setStartPosition(int startPosition){
		this.startPosition = startPosition;
	}

	@XmlElement
	public Integer getEndPosition() {
		return endPosition;
	}

	private void setEndPosition(Integer endPosition) {
		this.endPosition = endPosition;
	}
	
	private void setEndPosition(int endPosition){
		this.endPosition = endPosition;
	}
}
