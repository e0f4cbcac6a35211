/*
 * Lays out a value within a column the same way TextDocoLine does, without format or style fields,
 * and serves as the row type of PosDocoPrint's detail list. Alignment starts null, which
 * getPrintText treats like any non-DERECHA alignment, padding after the text.
 */
package talledex.print.bns;

import talledex.print.enu.TipoAlineacion;
import talledex.print.utl.PrintTools;

public class TextLine {
    private String text = null;   
    private Integer space = null; 
    private Integer aligment = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public Integer getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public TipoAlineacion getAligment() {
        if (aligment!=null) {
            return TipoAlineacion.getEnum(aligment);
        } else {
            return null;
        }    
    }

    public void setAligment(TipoAlineacion aligment) {
        this.aligment = aligment.getValue();
    }

    public String getPrintText(Object value, int posi) {
        if (value != null) {
            String textvalue = value.toString();
            StringBuilder textprint = new StringBuilder();
            textprint.append(textvalue);
            // Without wrapping, dif is space minus the text length; for example, space 10 and
            // "abc" give 7 padding columns, placed after the text unless the alignment is DERECHA.
            int dif = space - textvalue.length();
            // Start of the last line, where right alignment puts its padding.
            int ultima = 0;
            if (dif<0) {
                int inicio = 0;
                int fin = 0;
                String salto = "\n";
                textprint.setLength(0);
                while (inicio<textvalue.length()) {
                    fin += space;
                    // Here only a fin past the length clears salto, so when fin lands exactly on
                    // the length, salto is still a newline and the check below keeps it off the
                    // last chunk. Example: space 4 and 8 characters give chunk 0-4 with a newline
                    // and chunk 4-8 without one.
                    if (fin > textvalue.length()) {
                        fin = textvalue.length();
                        salto = "";
                    }
                    String texto;
                    if (inicio == 0) {
                        texto = textvalue.substring(inicio, fin);
                    } else {
                        texto = PrintTools.Space(posi) + textvalue.substring(inicio,fin);
                        ultima = textprint.length() + posi;
                    }                            
                    textprint.append(texto);
                    if (fin != textvalue.length()) {
                        textprint.append(salto);
                    }
                    dif = posi + space - texto.length();
                    inicio = fin;
                }
            }
            if (getAligment()==TipoAlineacion.DERECHA) {
                return textprint.insert(ultima, PrintTools.Space(dif)).toString();
            } else {
                return textprint + PrintTools.Space(dif);
            }    
        } else {
            return "";
        }
    }  
}
