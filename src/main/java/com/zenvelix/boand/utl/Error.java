package com.zenvelix.boand.utl;

import java.util.ArrayList;
import java.util.List;

/**
 *  Erros da aplicacao.<br/>
 *  
 *  Para cada erro, contem o erro e uma descricao.<br/>
 *  Para alem do getXML(), getString() e getText()
 *  disponibiliza :<br/>
 *  - add(int code)<br/>
 *  - add(int code, String text)<br/>
 *  - add(String  text)<br/>
 *  
 */
 
public class Error {
	
	/**
	 * The two lists are index-aligned: every add appends to both, so code.get(n) always belongs to
	 * text.get(n).
	 */
	private List<Integer> code;
	private List<String>  text;
	
	/**
	 * Inicializa uma nova instancia da classe Error
	 */
	public Error() {
		this.code = new ArrayList<Integer>();
		this.text = new ArrayList<String>();		
	}
	
	/**
	 * Adiciona um novo codigo ao array de erros.
	 * @param code  codigo do erro
	 */
	public void add(int code) {		
		this.code.add(code);
		// A code-only error gets a single space as its text.
		this.text.add(" ");
	}
	
	/**
	 * Adiciona um novo codigo e respectivo texto ao array de erros.<br/>
	 * @param code  codigo do erro
	 * @param text  texto correspondente ao erro
	 */
	public void add(int code, String text) {		
		this.code.add(code);
		this.text.add(text);
	}
	
	/**
	 * Adiciona um novo texto de erro ao array de erros.
	 * @param text  erro referido em texto.
	 */
	public void add(String text) {		
		// -1000 marks an error that has only text.
		this.code.add(-1000);
		this.text.add(text);		
	}

	/**
	 * Devolve os erros no formato XML.
	 * @return string com os erros no formato XML.
	 */
	public String getXML() {
		
		// An empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		
		for(int n = 0; n<text.size(); n++) {			
			sb.append("<error code=");			 
			
			if(code.get(n) != -1000)
				sb.append("'" + code.get(n) + "' ");
			else
				sb.append("'" + "-1000" + "' ");
				
			/* escapa os caracteres especiais do XML no texto do erro */
			String errorText = text.get(n);
			if(errorText != null)
				errorText = errorText.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
			sb.append("txt='" + errorText + "'");
			sb.append("></error>");
		}
		return(sb.toString());
	}
	
	/**
	 * Devolve os erros no formato String.
	 * @return lista de erros em String.
	 */
	public String getString() {
		
		StringBuilder sb = new StringBuilder();
		Integer[] codea = code.toArray(new Integer[code.size()]);
		String [] texts = text.toArray(new String [text.size()]);
		
		for (int n=0; n < codea.length; n++) {
		    // No separator is placed between entries: codes 5 and -1000 with texts "x" and "y"
		    // give "5, x-1000, y".
		    sb.append(codea[n].toString() + ", " + texts[n]);
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Devolve os erros no formato texto.<br/>
	 * @return lista de erros em texto.
	 */
	public String getText() {
		
		StringBuilder sb = new StringBuilder();
		String [] texts = text.toArray(new String [text.size()]);
		
		for (int n=0; n < texts.length; n++) {
		    // Each text goes on its own line prefixed with "- ". Codes are left out.
		    sb.append("- " + texts[n] + "\n");
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Limpa os erros.
	 */
	public void clear() {
		this.code.clear();
		this.text.clear();
	}
	
}
