/*
 * Fills JasperReports reports and either shows them in a viewer or sends them straight to a named
 * printer, and lets a user save a printer setup for each document. The public toPrint overloads
 * all lead into one private toPrint, which takes the PrinterDoco from the caller or from
 * PrintTools.getPrinterDoco under the base path, loads the compiled report, fills it and outputs
 * it. setPrinter builds a PrinterDoco from a file chooser and the system print dialog and writes
 * it as XML with XStream through getFile. The base path is the only state, shared by lookup and
 * saving.
 */
package talledex.print.bns;

import com.thoughtworks.xstream.XStream;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import talledex.print.utl.PrintTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.view.JasperViewer;

public class DocoPrint {
    /**
     * Directory prefix for setup files; getFile appends names straight onto it, so it needs a
     * trailing separator for files to land inside that directory.
     */
    private final String path;
    
    public DocoPrint(String path) {
        this.path = path;
    }

    /**
     * documento names the saved setup to look up; no report path is passed, so the setup's doco
     * must supply the report file.
     */
    public void toPrint(String documento, Connection conn, Map<String, Object> param) {
        toPrint(documento, null, null, param, null, conn);
    }
    public void toPrint(String documento, JRDataSource datasource) {
        toPrint(documento, null, datasource, null, null, null);
    }
    public void toPrint(String documento, JRDataSource datasource, Map<String, Object> param) {
        toPrint(documento, null, datasource, param, null, null);
    }
    /**
     * filename picks the saved setup, and doco is the report path used only when that setup has no
     * doco of its own.
     */
    public void toPrint(String filename, String doco,  JRDataSource datasource, Map<String, Object> param) {
        toPrint(filename, doco, datasource, param, null, null);
    }
    public void toPrint(PrinterDoco printerdoco, JRDataSource datasource, Map<String, Object> param) {
        toPrint(null, null, datasource, param, printerdoco, null);
    }
     public void toPrint(PrinterDoco printerdoco, Connection conn, Map<String, Object> param) {
        toPrint(null, null, null, param, printerdoco, conn);
    }
    /**
     * When no PrinterDoco is passed or found, the method returns without printing and without any
     * message.
     */
    private void toPrint(String filename, String docofile, JRDataSource datasource, Map<String, Object> param, PrinterDoco printerdoco, Connection connection) {
        if (printerdoco==null) {
            printerdoco = PrintTools.getPrinterDoco(path, filename);
        }
        // The installed print services are listed only to check that at least one exists; the
        // target printer is chosen later by name.
        PrintService[] printService = PrintServiceLookup.lookupPrintServices(null,null);
        if (printerdoco!=null) {
            if ( printService.length>0) {
                try {
                    String doco = docofile;
                    if (printerdoco.getDoco()!=null) {
                        doco = printerdoco.getDoco();
                    }
                    JasperReport jasperReport = (JasperReport) JRLoader.loadObjectFromFile(doco);
                    JasperPrint jasperPrint;
                    // A data source wins over a connection; with neither, the report is filled
                    // from the parameters alone.
                    if (datasource != null) {
                        jasperPrint = JasperFillManager.fillReport(jasperReport, param, datasource);
                    } else if (connection != null) {
                        jasperPrint = JasperFillManager.fillReport(jasperReport, param, connection);
                    } else {
                        jasperPrint = JasperFillManager.fillReport(jasperReport, param);
                    }                    
                    if (printerdoco.isPreview()) {
                         // false keeps the application running when the viewer window is closed.
                         JasperViewer.viewReport(jasperPrint, false);
                    } else {
                        PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
                        PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
                        printServiceAttributeSet.add(new PrinterName(printerdoco.getImpresora(), null));
                        // Copies accepts only values of 1 or more; a smaller count throws
                        // IllegalArgumentException, which is not a JRException.
                        printRequestAttributeSet.add(new Copies(printerdoco.getCopias()));
                        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
                        exporter.setExporterInput( new SimpleExporterInput(jasperPrint));
                        SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
                        configuration.setPrintRequestAttributeSet(printRequestAttributeSet);
                        configuration.setPrintServiceAttributeSet(printServiceAttributeSet);
                        // Both dialogs are off, so the job goes straight to the printer named in
                        // the setup with its copy count.
                        configuration.setDisplayPageDialog(false);
                        configuration.setDisplayPrintDialog(false);
                        exporter.setConfiguration(configuration);
                        exporter.exportReport();
                    }
                } catch (JRException ex) {
                    // A cause with exactly this message, ignoring case, is shown to the user as
                    // the printer being off; every other failure is only logged.
                    if (ex.getCause() != null && "Printer is not accepting job.".equalsIgnoreCase(ex.getCause().getMessage())) {
                        JOptionPane.showMessageDialog(null, "La impresora esta apagada.", "Impresión", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "No se ha instalado una impresora.", "Impresión", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    /**
     * documento is the name the setup is saved under; cancelling either the file chooser or the
     * print dialog writes nothing.
     */
    public void setPrinter(String documento) {
        XStream xs = new XStream();
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        String doco = null;
        JFileChooser fileChooser = new JFileChooser();
        FileFilter appFilter = new FileNameExtensionFilter("Archivos de Impresión", "jasper", "xdco");
        fileChooser.setFileFilter(appFilter);
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            doco = fileChooser.getSelectedFile().toString();
        } else {
            return;
        }
        if (printerJob.printDialog()) {
            try {
                PrinterDoco printDoco = new PrinterDoco();
                printDoco.setCopias(printerJob.getCopies());
                printDoco.setImpresora(printerJob.getPrintService().getName());
                printDoco.setDoco(doco);
                // Preview and inmediato are not set here, so the saved setup carries neither flag
                // and its getters report false.
                try (FileOutputStream out = new FileOutputStream(getFile(documento))) {
                    xs.toXML(printDoco, out);
                }
            } catch (IOException ex) {
                Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /**
     * Creates the base directory if needed, then returns path + filename + ".xml"; for example,
     * path "conf/" and "factura" give conf/factura.xml.
     */
    private File getFile(String filename) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        filename += ".xml";
        file = new File(path + filename);
        return file;
    }    
}
