/*
 * Describes one column of a text document line, with a width, an alignment and style flags, and
 * lays out a value within that width. getPrintText pads a short value and splits a long one into
 * chunks of space characters. Continuation chunks are prefixed with PrintTools.Space(posi) so they
 * start at the column's position.
 */
package talledex.print.bns;

import talledex.print.enu.TipoAlineacion;
import talledex.print.utl.PrintTools;

public class TextDocoLine {
    private String text = null;   
    private String format = null; 
    private Integer space = null; 
    /**
     * Stored as its TipoAlineacion value and defaulting to CENTRO; getPrintText only tells DERECHA
     * apart, padding before the text of the last line, and pads after the text for every other
     * alignment.
     */
    private Integer aligment = TipoAlineacion.CENTRO.getValue();
    private Integer fontSize = 0;
    private boolean isBold = false;
    private boolean isUnderline = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }
    
    public Integer getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(int value) {
        this.fontSize = value;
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
    
    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean value) {
        this.isBold = value;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean value) {
        this.isUnderline = value;
    }   

    public String getPrintText(Object value, int posi) {
        if (value != null) {
            String textvalue = value.toString();
            StringBuilder textprint = new StringBuilder();
            textprint.append(textvalue);
            // space must be set before this call; dif is the padding count, and it is negative
            // when the text is wider than the column.
            int dif = space - textvalue.length();
            // Start of the last line, where right alignment puts its padding.
            int ultima = 0;
            if (dif<0) {
                int inicio = 0;
                int fin = 0;
                String salto = "\n";
                textprint.setLength(0);
                // Example: space 4 and a 10-character value give chunks 0-4, 4-8 and 8-10; once
                // fin reaches or passes the length it is clamped and salto is cleared, so only the
                // last chunk gets no newline.
                while (inicio<textvalue.length()) {
                    fin += space;
                    if (fin >= textvalue.length()) {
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
                    textprint.append(salto);
                    // After the loop, dif holds the padding for the last chunk, counting the posi
                    // prefix on continuation chunks, so the final pad fills out only the last
                    // line.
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
