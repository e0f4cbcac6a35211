/*
 * Holds a POS document, with header and footer as single strings and the detail as a list of
 * TextLine rows. Setters store the given references directly, and each field stays null until set.
 */
package talledex.print.bns;

import java.util.List;

public class PosDocoPrint {
    private String  headerList; 
    private List<TextLine> detailList; 
    private String footerList; 
    
    public String getHeader() {
        return headerList;
    }

    public void setHeader(String header) {
        this.headerList = header;
    }

    public List<TextLine> getDetail() {
        return detailList;
    }

    public void setDetail(List<TextLine> detail) {
        this.detailList = detail;
    }
    
    public String getFooter() {
        return footerList;
    }

    public void setFooter(String footer) {
        this.footerList = footer;
    }
    
    
}
