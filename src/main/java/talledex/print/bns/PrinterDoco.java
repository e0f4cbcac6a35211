/*
 * Holds one document's printer setup: printer name, copy count, report file path, and the preview
 * and immediate flags. DocoPrint.setPrinter fills it and writes it with XStream, and
 * DocoPrint.toPrint reads it to pick the report and the target printer.
 */
package talledex.print.bns;

import talledex.print.enu.TipoImpresion;

public class PrinterDoco {
    private String documento;
    private String printername;
    private int copias;
    private String doco;
    /**
     * Boxed so that a value missing from a saved setup stays null; isPreview and isInmediato turn
     * null into false.
     */
    private Boolean preview;
    private Boolean inmediato;

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getImpresora() {
        return printername;
    }

    public void setImpresora(String nombre) {
        this.printername = nombre;
    }

    public int getCopias() {
        return copias;
    }

    public void setCopias(int copias) {
        this.copias = copias;
    }

    public String getDoco() {
        return doco;
    }

    public void setDoco(String doco) {
        this.doco = doco;
    }
    
    /**
     * Any doco path containing ".xdco" anywhere counts as POS; a null path or any other, such as a
     * .jasper file, is SISTEMA.
     */
    public TipoImpresion getTipo() {
        // SISTEMA, POS
        if (doco!=null && doco.contains(".xdco")) {
            return TipoImpresion.POS;
        } else {
            return TipoImpresion.SISTEMA;
        }            
    }

    public boolean isPreview() {
        if (preview!=null) {
            return preview;
        } else {
            return false;
        }
    }
    public void setPreview(boolean _preview) {
        preview = _preview;
    }
    public boolean isInmediato() {
        if (inmediato!=null) {
            return inmediato;
        } else {
            return false;
        }
    }
    public void setInmediato (boolean _inmediato) {
        inmediato = _inmediato;
    }    
}
