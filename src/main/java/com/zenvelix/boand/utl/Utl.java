package com.zenvelix.boand.utl;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  Ferramentas variadas
 *  
 *  Classe em desenvolvimento. Nao acabada.<br/>
 *  
 *  Na construcao.
 *  
 */
 
public class Utl {

	/**
	 *  Implementa o pad do Php. Se valor < 10 coloca 0 antes do
	 *  numero.
	 * 
	 *  param c numero para fazer o pad
	 *  
	 *	return se c for maior ou igual a 10 devolve o numero
	 *         em caso contrario devolve 0 seguido do numero.
	 */
    public static String pad(int c) {
        // Only values below 10 get a leading zero: 7 gives "07" and 123 gives "123". Negatives are
        // padded too, so -5 gives "0-5".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     *  Implementa o pad do Php. Se valor < 10 coloca 0 antes do
     *  numero.
     * 
     *  param c numero para fazer o pad
     *  
     *	return se c for maior ou igual a 10 devolve o numero
     *         em caso contrario devolve 0 seguido do numero.
     */
    public static String pad(Integer c) {
        // c is unboxed for the comparison, so a null argument throws NullPointerException.
        return c >= 10 ? String.valueOf(c) : "0" + c;
    }
    
    /**
     *  Data e hora actual em formato Calendar com
     *  referencia ao timezone e pais do telemovel do utilizador
     * 
     *	return data e hora actual do pais
     */
    public static Calendar CurrentDateTime() {
    	
    	return Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    	
    }

    /**
     *  Obtem o numero de telemovel do utilizador
     * 
     *	return numero do telemovel se existir senao o numero de serie do SIM
     */       
    public static String getMyPhoneNumber(Context ctx){
        TelephonyManager telephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading these values needs the phone state permission.
        String nrPhone  = telephonyMgr.getLine1Number();
        String nrSerial = telephonyMgr.getSimSerialNumber();
        String mNumber = "";
        
        // A null or empty line number falls back to the SIM serial, which is returned as it is,
        // even when null.
        if (nrPhone != null && !nrPhone.equals("")) mNumber = nrPhone; 
        else                                        mNumber = nrSerial;

        return mNumber;        
    }    
	
}
