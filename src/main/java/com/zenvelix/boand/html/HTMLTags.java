/*
 * Holds HTML tag literals as protected string constants, pairing each opening tag with a closing
 * one whose name ends in an underscore.
 */
package com.zenvelix.boand.html;

/**
 * 
 *  Tags usadas no HTML.<br/>
 * 
 *  Classe em desenvolvimento. Nao acabada.<br/>
 *  
 *  Na construcao.
 *  
 */
 
public class HTMLTags {

	/**
	 * Being protected, these constants can be read only from this package or from subclasses.
	 */
	protected static final String html  = "<html>";	
	protected static final String html_ = "</html>";	
	
	protected static final String head  = "<head>";	
	protected static final String head_ = "</head>";	
		
	protected static final String body  = "<body>";	
	protected static final String body_ = "</body>";
	
	protected static final String title  = "<title>";	
	protected static final String title_ = "</title>";		
	
	protected static final String p  = "<p>";	
	protected static final String p_ = "</p>";	

	protected static final String table  = "<table>";	
	protected static final String table_ = "</table>";	
	
	protected static final String tr  = "<tr>";	
	protected static final String tr_ = "</tr>";	
	
	protected static final String td  = "<td>";	
	protected static final String td_ = "</td>";		
	
	/**
	 * There is no closing constant here, because br is a void element in HTML.
	 */
	protected static final String br  = "<br>";	
	
}
