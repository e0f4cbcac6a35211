/*
 * Static helpers for ticket printing: three alignment methods that return their input unchanged, a
 * space-padding builder, and a loader that reads a PrinterDoco from an XML file with XStream,
 * limited to talledex.print.bns types.
 */
package talledex.print.utl;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import talledex.print.bns.PrinterDoco;

public class PrintTools {

    public static String alignRight(String text) {
        return text;
    }

    public static String alignCenter(String text) {
        return text;
    }

    public static String alignLeft(String text) {
        return text;
    }

    public static String Space(int value) {
        StringBuilder sb = new StringBuilder();
        // Appends one space at a time until the length is reached, so Space(3) gives three spaces
        // and zero or a negative count gives an empty string.
        while (sb.length() < value) {
            sb.append(' ');
        }
        return sb.toString();
    }
    
    public static PrinterDoco getPrinterDoco(String path, String filename){
        PrinterDoco printerdoco=null;
        try {
            // The name is built as path + filename + ".xml" with no separator added, so path must
            // end with one; a missing file yields null.
            File file = new File(path+filename+".xml");
            XStream xs = new XStream();
            XStream.setupDefaultSecurity(xs);
            xs.allowTypesByWildcard(new String[]{"talledex.print.bns.**"});
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    printerdoco = (PrinterDoco) xs.fromXML(in);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(PrintTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return printerdoco;
    }

}
