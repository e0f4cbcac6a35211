/*
 * Builds receipt text from a PosDocoPrint layout loaded from XML. It either sends that text as raw
 * bytes to a print service or, when the printer name is "texto" in any case, accumulates it in
 * textDoc for the caller to read. Header and footer are template strings whose ${key} placeholders
 * are filled from a map; the detail is a list of TextLine columns placed side by side. Each public
 * print method first looks up a fresh print job, then formats its section and hands it to print.
 */
package talledex.print.utl;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import talledex.print.bns.PosDocoPrint;
import talledex.print.bns.TextLine;

public class Ticket {

    /**
     * Null when no service matches the name, no default service is set or text mode is on; print
     * then sends nothing to a device.
     */
    private DocPrintJob jobPrint;
    private PosDocoPrint docoPrint;
    private String printername;
    private String textDoc;
    private int width;

    public Ticket() {
        width=40;
        textDoc = null;
        setPrinter(null);
        docoPrint = new PosDocoPrint();
    }

    public Ticket(String doco, String printername) {
        width=40;
        textDoc = null;
        // Setting textDoc before setPrinter matters: a non-null textDoc makes setPrinter skip the
        // service lookup.
        if (printername.toLowerCase().equals("texto")) {
            textDoc = "";
        }
        setPrinter(printername);
        this.printername = printername;
        setDoco(doco);
    }

    private void setPrinter(String printername) {
        jobPrint = null;
        if (textDoc == null) {
            if (printername == null) {
                PrintService service = PrintServiceLookup.lookupDefaultPrintService();
                if (service != null) {
                    jobPrint = service.createPrintJob();
                }
            } else {
                PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
                if (services.length > 0) {
                    for (int index = 0; index < services.length; index++) {
                        // Exact, case-sensitive name match; setting index to the array length ends
                        // the loop at the first match.
                        if (services[index].getName().equals(printername)) {
                            jobPrint = services[index].createPrintJob();
                            index = services.length;
                        }
                    }
                }
            }
        }
    }

    public void printLine(String line) {
        setPrinter(printername);
        print(line + "\n");
    }

    public void printHeader(Map<String, Object> parms) {
        setPrinter(printername);
        String header = getDataText(docoPrint.getHeader(), parms);
        print(header + "\n");
    }

    public void printDetail(Map<String, Object> fields) {
        setPrinter(printername);
        String detail = getDataModel(docoPrint.getDetail(), fields);
        print(detail + "\n");
    }

    public void printFooter(Map<String, Object> parms) {
        setPrinter(printername);
        String footer = getDataText(docoPrint.getFooter(), parms);
        print(footer + "\n");
    }

    public void printText(String text) {
        // Targets the default print service, not the printer given to the constructor; in text
        // mode no job is looked up.
        setPrinter(null);
        text = getDataText(text, null);
        print(text);
    }

    public void printText(PosDocoPrint docoprint) {
        // The sections receive null maps, so header and footer keep their ${} placeholders and the
        // detail prints as an empty line.
        docoPrint = docoprint;
        printHeader(null);
        printDetail(null);
        printFooter(null);
    }
    
    public void setWidth(int width) {
        this.width = width;
    }

    public String getTextDoc() {
        return textDoc;
    }

    public void setTextDoc(String text) {
        this.textDoc = text;
    }

    private void setDoco(String doco) {
        XStream xs = new XStream();
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[]{"talledex.print.bns.**"});
        try (FileInputStream in = new FileInputStream(doco)) {
            docoPrint = (PosDocoPrint) xs.fromXML(in);
        } catch (IOException ex) {
            Logger.getLogger(Ticket.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }

    private String getDataText(String text, Map<String, Object> parms) {
        String textprint = text;
        String value;
        if (parms != null) {
            for (Entry<String, Object> variable : parms.entrySet()) {
                if (variable.getValue() != null) {
                    if (variable.getValue() instanceof Date) {
                        // Dates are formatted as day, full month name and year joined by the
                        // literal " de "; doubles get two decimals and grouping, so 1234.5 becomes
                        // "1,234.50" in an English locale.
                        value = new SimpleDateFormat("dd' de 'MMMM' de 'yyyy").format(variable.getValue());
                    } else if (variable.getValue() instanceof Double) {
                        value = new DecimalFormat("###,##0.00").format(variable.getValue());
                    } else {
                        value = variable.getValue().toString();
                    }
                } else {
                    value = "";
                }
                // quoteReplacement keeps any $ or \ in the value literal in the replacement.
                textprint = textprint.replaceAll("\\$\\{" + variable.getKey() + "\\}", Matcher.quoteReplacement(value));
            }
        }
        // Only for device output: the literal "ESC m" token becomes character 27 followed by 'm',
        // and the listed accented letters and ñ are reduced to plain ASCII letters.
        if (textDoc == null) {
            textprint = textprint.replaceAll("ESC m", "" + (char) 27 + 'm');
            textprint = textprint.replace("ñ", "n");
            textprint = textprint.replace("Ñ", "N");
            textprint = textprint.replace("É", "E");
            textprint = textprint.replace("Í", "I");
            textprint = textprint.replace("Ó", "O");
            textprint = textprint.replace("é", "e");
            textprint = textprint.replace("í", "i");
            textprint = textprint.replace("ó", "o");
        }       
        // Each "{}" marker is replaced by enough spaces to restore the template line's length.
        // Template "${n}{}" (6 chars) with n = "ab" gives "ab{}" (4 chars), dif 2, so the line
        // becomes "ab" plus two spaces. Lines are matched by index, lines that values holding
        // newlines add are kept too, and each output line ends with a newline.
        String[] stext1=text.split("\n");
        String[] stext2=textprint.split("\n",-1);
        int lineas = stext1.length + stext2.length - text.split("\n",-1).length;
        textprint="";
        for(int i=0; i < lineas; i++ ){           
           String newline =stext2[i];
           if(newline.contains("{}")){
               int dif=(i < stext1.length ? stext1[i].length() : 0)-newline.length();
               newline=newline.replaceAll("\\{\\}", PrintTools.Space(dif));
           }
           textprint+=(newline + "\n");
        }
        return textprint;
    }

    private String getDataModel(List<TextLine> textlist, Map<String, Object> parms) {
        String textprint = "";
        int posi = 0;
        Object value;
        if (parms != null) {
            for (TextLine textline : textlist) {
                // Each column's text is the key into the field map; doubles are preformatted with
                // two decimals before TextLine renders them at offset posi, which then advances by
                // that column's space.
                value = parms.get(textline.getText());
                if (value instanceof Double) {
                    value = new DecimalFormat("###,##0.00").format(value);
                }
                textprint += textline.getPrintText(value, posi);
                if (textDoc == null) {
                    textprint = textprint.replace("ñ", "n");
                    textprint = textprint.replace("Ñ", "N");
                    textprint = textprint.replace("É", "E");
                    textprint = textprint.replace("Í", "I");
                    textprint = textprint.replace("Ó", "O");
                    textprint = textprint.replace("é", "e");
                    textprint = textprint.replace("í", "i");
                    textprint = textprint.replace("ó", "o");
                }
                posi += textline.getSpace();
            }
            // In text mode the joined line is cut every width characters: with width 40, a
            // 95-character line becomes 40, 40 and 15 characters separated by newlines.
            if(textDoc != null){
                    String temp=textprint;
                    textprint="";
                    String line=temp;
                    int index=0;
                    while(line.length() > width){
                        line = line.substring(0,width)+"\n";
                        textprint+=line;
                        index+=width;
                        line=temp.substring(index);                        
                    }     
                    textprint+=line;
            }
        }            
        return textprint;
    }

    private void print(String text) {
        if (textDoc != null) {
            textDoc += text;
        } else if (jobPrint != null) {
            // getBytes uses the platform default charset, and the AUTOSENSE flavor leaves the
            // format for the service to detect.
            byte[] bytes = text.getBytes();
            DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
            Doc doc = new SimpleDoc(bytes, flavor, null);
            try {
                jobPrint.print(doc, null);
            } catch (PrintException ex) {
                Logger.getLogger(Ticket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
