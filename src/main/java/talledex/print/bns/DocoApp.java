/*
 * Holds a printable document as three ordered lists of TextDocoLine: header, detail and footer.
 * Getters return the stored list itself and setters keep the caller's list, so each section stays
 * null until it is set.
 */
package talledex.print.bns;

import java.util.List;

public class DocoApp {
    private List<TextDocoLine> headerList; 
    private List<TextDocoLine> detailList; 
    private List<TextDocoLine> footerList; 
    
    public List<TextDocoLine> getHeader() {
        return headerList;
    }

    public void setHeader(List<TextDocoLine> header) {
        this.headerList = header;
    }

    public List<TextDocoLine> getDetail() {
        return detailList;
    }

    public void setDetail(List<TextDocoLine> detail) {
        this.detailList = detail;
    }

    public List<TextDocoLine> getFooter() {
        return footerList;
    }

    public void setFooter(List<TextDocoLine> footer) {
        this.footerList = footer;
    }
}
