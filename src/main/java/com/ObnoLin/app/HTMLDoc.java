package com.ObnoLin.app;

import com.zenvelix.boand.files.FileSave;
import com.zenvelix.boand.html.HTMLTags;

/**
 * Writes an HTML page line by line through FileSave. Call open first, then pageTitle, then body
 * content, and close last.
 */
public class HTMLDoc extends HTMLTags {
	
	// -- zmenne
	private FileSave fs;
	// -- stywle
	public final String sTitle = "'background-color:yellow;padding=20px;font-weight: bold;text-align:center'";
	public final String sHeader = "'background-color:#990033;color:#FFFFFF;padding=20px;font-weight: bold'";
	public final String sEven = "'background-color:#66FFFF'";
	public final String sOdd = "'background-color:#CCFFFF'";
	
	// -- konstruktor
	public HTMLDoc(String pathName, String fileName) {
		fs = new FileSave(pathName, fileName);
	}
	
	// -- dodaj linie
	private void add(String s) {
		fs.putLine(s);
	}
	
	// -- styl wiersza parzystego / nieparzystego
	private String getStyleRow(int row) {
		// Even row numbers get sEven and odd ones sOdd, e.g. row 1 sOdd, row 2 sEven.
		return (row%2 == 0)?sEven:sOdd;
	}
	
	// -- otwarcie pliku i naglowek
	public void open() {
		fs.open();
		add("<!DOCTYPE html><html lang=pl>");
	}
	
	// -- zamkniecie pliku
	public void close() {
		// Emits the closing body and html tags before closing the file. The table is closed by
		// tableClose.
		add("</body></html>");
		fs.close();
	}
	
	// -- naglowek
	public void pageTitle(String value) {
		// The value is inserted as given, so any markup in it is kept.
		add("<head><meta charset=utf-8><title>"
				+value+"</title></head><body>");
	}
	
	// -- paragraf
	public void pageHeader(String value) {
		add("<p style='font-weight: bold'>"+value+"</p>");
	}
	
	// -- znak lini
	public void br() {
		add("<br>");
	}
	
	// -- otwarcie tablicy
	public void tableOpen() {
		add("<table border=1>");
	}
	
	// -- zamkniecie table
	public void tableClose() {
		add("</table>");
	}
	
	// -- tytul
	public void tableTitle(String value, int colspan) {
		add("<tr><td colspan="+colspan
				+" style="+sTitle+">"+value+"</td></tr>");
	}
	
	// -- header tablicy
	public void tableHeader(String[] value) {
		String s = "<tr>";
		for (int i=0; i<value.length; i++) {
			s+= "<td style="+sHeader+">"+value[i]+"</td>";
		}
		s+="</tr>";
		add(s);
	}
	
	// -- dodanie jendego wiesza
	public void addRow(int row, String[] value) {
		String s = "<tr>";
		for (int i=0; i<value.length; i++) {
			String v;
			// A null cell is written as a space so that the column still appears.
			if (value[i]!=null) { v = value[i]; }
			else { v = " "; }
			s+= "<td style="+getStyleRow(row)+">"+v+"</td>";
		}
		s+="</tr>";
		add(s);
	}
	
}
