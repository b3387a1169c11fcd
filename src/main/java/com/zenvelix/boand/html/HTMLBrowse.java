package com.zenvelix.boand.html;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.zenvelix.boand.files.FileReadAssets;

import java.io.File;

/**
 * 
 *  Permite o browsing dos ficheiros HTML.
 *  Podem ser de dois tipos de origem : <br/>
 *  - SD <br/>
 *  - ASSETS <br/>
 *  
 *  Classe publica.
 *  
 *  Disponibiliza o metodo : <br/>
 *  - open()
 *  
 */
 
public class HTMLBrowse{
	
	/**
	 * A constante SRC_SD representa o source do tipo SD
	 */
	public static final int SRC_SD = 1;
	
	/**
	 * A constante SRC_ASSETS representa o source do tipo ASSETS
	 */
	public static final int SRC_ASSETS = 2;
	
	/**
	 * path is placed right after the external storage path, so it should begin with a slash, e.g.
	 * "/docs" with "a.html" gives "<storage>/docs/a.html".
	 */
	private String path;
	private String file;
	private int source;
	private WebView view;	
	private Activity activity;
	
	/**
	 * Inicializa uma nova instancia da classe HTMLBrowse<br/>
	 * por omissao o source e' o SD
	 * @param activity  a activity onde e' chamado o HTMLBrowse
	 * @param view      uma instancia da WebView criada na activity a que se passa
	 * @param path      o caminho onde se encontra o HTML a mostrar separado por barras
	 * @param file      o HTML a mostrar 
	 */
	public HTMLBrowse(Activity activity, WebView view, String path, String file) {
		this.activity = activity;
		this.view = view;		
		this.path = path;
		this.file = file;
		// SD is the default; call setSource before open to read from assets.
		this.source = SRC_SD;
	}

	/**
	 * Define o source do HTML:<br/>
	 * - SRC_SD ou<br/>
	 * - SRC_ASSETS
	 */
	public void setSource(int source) {
		this.source = source;
	}
	
	/**
	 * Abre browser
	 */
	public void open() {
		// JavaScript is turned off before either kind of load.
		this.view.getSettings().setJavaScriptEnabled(false);
		
		/*Da pasta que existe na memoria do telefone*/
		if(this.source == SRC_SD) {
			this.view.loadUrl(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + this.path + "/" + this.file)).toString());
		}
		
		/*Da pasta assets da aplicacao*/
		if(this.source == SRC_ASSETS) {
			// For assets only file is used, and path is ignored.
			FileReadAssets fra = new FileReadAssets(activity);			
			fra.open(file);			
			String text = fra.getAll();
			fra.close();
			
			// loadData would read the text as URL-encoded, so "%" and "#" would cut or garble it.
			this.view.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		}
		
	}
	
}
