/*
 * A Swing DocumentFilter that keeps a text field holding a number shaped by a DecimalFormat
 * pattern, limiting how many integer and decimal digits can be entered. setVarFormat derives those
 * limits, enteros and decimales, from the pattern whenever it is set. replace handles typing and
 * pasting, and insertString passes its text through replace. remove widens a deletion next to
 * the decimal point so the point is removed along with it.
 */
package talledex.system.utl;

import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberFormatDocument extends DocumentFilter
   {
   int enteros;
   int decimales;
   String format;
   DecimalFormat decimalFormat;
   Double value;
   private double maxValue = Double.MAX_VALUE;
   private double minValue = Double.MIN_VALUE;


public NumberFormatDocument()
   {
   // An empty pattern leaves DecimalFormat's default pattern, with limits of 5 integer digits and
   // 0 decimals.
   this("");
   }

public NumberFormatDocument(String format)
   {
   super();
    this.format = format;
    decimalFormat = new DecimalFormat();
    value = 0.0;        
    setVarFormat(format);
   }

public String getFormat()
   {
   return format;
   }

public void setFormat(String format)
   {
   this.format = format;    
   setVarFormat(format);
   }

public double getMaxValue()
   {
   return maxValue;
   }
   
public void setMaxValue(double maxValue)
   {
   this.maxValue = maxValue;
   }

public double getMinValue()
   {
   return minValue;
   }
   
public void setMinValue(double minValue)
   {
   this.minValue = minValue;
   }

   

/**
 * Nothing happens on an empty document. A deletion covering the whole text passes straight
 * through.
 */
@Override
public void remove(DocumentFilter.FilterBypass fb,int offset,int length) throws BadLocationException
   {
   String texto = fb.getDocument().getText(0,fb.getDocument().getLength());
    // ¿Todo seleccionado?
    if(texto.length() == 0)
        {
        return;    
        }
    else 
        if(length == texto.length()) 
            { 
            fb.remove(offset,length);
            return;
            }
    if(texto.charAt(offset) == '.')
        {
        fb.remove(offset,length);    
        }
    else
        if(offset != 0 && texto.charAt(offset - 1) == '.')
        {
        fb.remove(offset - 1,length + 1);    
        }
    else
    if(offset + length < texto.length() && texto.charAt(offset + length) == '.')
        {
        fb.remove(offset,length + 1);    
        }
    else
        {
        fb.remove(offset,length);
        }
   }
@Override
public void insertString(DocumentFilter.FilterBypass fb,int offset,String str,AttributeSet attr) throws BadLocationException
   {
   if(str.endsWith(".0"))
       {
       str = str.substring(0,str.length() - 2);    
       }
   // The text goes through replace with a zero-length range, which formats it, so the same digit
   // limits apply to insertions.
   replace(fb,offset,0,str,attr);
   }

/**
 * Works on the current text with grouping commas removed. A leading sign is let through once. A
 * point is added only if decimals are allowed, none exists yet and no more than decimales
 * characters follow the cursor, and "0." is written when it is typed at the start. Any other input
 * must parse as a number: multi-character input is handled as a paste, and a single digit is added
 * to the digits and the whole value is reformatted.
 */
@Override
public void replace(DocumentFilter.FilterBypass fb,int offset,int length,String str,AttributeSet attrs) throws BadLocationException 
    {
    String texto = fb.getDocument().getText(0,fb.getDocument().getLength());
    int indexDot = texto.indexOf(".");
    String newText = texto.replace(",","");            
    int newOffset = 0;
    int newLength = texto.length();
        
    // Signo
    if((offset == 0 && str.equals("-") || offset == 0 && str.equals("+")) && texto.indexOf("-") == -1 && texto.indexOf("+") == -1)
        {
        fb.replace(offset,length,str,attrs);
        return;
        }
    // A sign takes one character, so it raises the integer limit by one.
    int localEnteros = enteros;        
    if(texto.length() > 0)
        {
        char c = texto.charAt(0);
        if(c == '-' || c == '+')
            {
            localEnteros++;    
            }
        }
    // Punto
    if(str.equals(".") || str.equals(","))
        {
        if((texto.length() - offset) > decimales)
            {
            return;    
            }
        else 
            if(decimales == 0) 
                {
                return;
                }
        else 
            if(indexDot != -1) 
                {
                return;
                } 
        
        if(offset == 0)
            {
            fb.replace(offset,length,"0.",attrs);
            }
        else
            {
            fb.replace(offset,length,".",attrs);
            }
        }
    // ¿str es un número?        
    double d = 0.0;
    try
        {
        d = Double.parseDouble(str);    
        }
    catch(NumberFormatException nfe)
        {
        return;
        }
    // Pegar
    if(str.length() > 1)
        {
        // Paste path: the value is re-rendered by the default-locale formatter, capped at
        // localEnteros integer digits and decimales fraction digits, without grouping. Capping the
        // integer digits drops the high-order ones. A decimal comma in the output becomes a point.
        DecimalFormat df = (DecimalFormat)DecimalFormat.getNumberInstance();
        df.setGroupingUsed(false);
        df.setMaximumIntegerDigits(localEnteros);
        df.setMaximumFractionDigits(decimales);
        texto = df.format(d);
        fb.replace(offset,length,texto.replace(',','.'),attrs);
        }
    else 
    if(indexDot == -1)
        { 
        // No hay punto
        if(texto.length() == decimales + enteros)
            {
            newOffset = texto.length() - decimales;
            newLength = 0;
            newText = ".";
            }
        else if(offset == localEnteros && decimales != 0)
            {
            newOffset = 0;
            newText = newText + "." + str;
            }
        else if(offset < localEnteros)
            {
            // The digit is added at the end of the digits rather than at the cursor.
            newText = newText + str;
            }
        }
    else
        {
        // Hay punto
        int sizeDecimales = texto.length() - indexDot - 1;
        int sizeEnteros = texto.length() - decimales - 1;
        if((sizeEnteros >= enteros || indexDot < offset) && sizeDecimales >= decimales)
            {
            return;
            } 
        // A zero after the point leaves the value as it is; reformatting would drop it.
        if(str.equals("0"))
            {
            fb.replace(texto.length(),0,str,attrs);
            return;
            }
            newText = newText + str;
        }
    // The parsed number is kept in value, and decimalFormat's rendering replaces the range chosen
    // above. A lone point, from a text already full, holds no number and changes nothing.
    if(!newText.isEmpty() && !newText.equals("."))
        {
        value = Double.parseDouble(newText);    
        newText = decimalFormat.format(value);
        fb.replace(newOffset,newLength,newText,attrs);
        }

}
/**
 * Counts digits in the pattern with commas removed. Example: "#,##0.00" becomes "###0.00", giving
 * 2 decimals and 7 - 2 - 1 = 4 integer digits. A pattern without a point gives all of its
 * characters to the integer part.
 */
private void setVarFormat(String format)
    {
    decimales = 0;
    enteros = 5;
    if(format.length() > 0)
        {
        String temp = format.replace(",","");
        enteros = temp.length();
        decimalFormat.applyPattern(format);            
        int pointIndex = temp.lastIndexOf(".");
        if(pointIndex != -1)
            { 
            decimales = temp.length() - pointIndex - 1;
            enteros = temp.length() - decimales - 1;
            }            
        }
    }
}
