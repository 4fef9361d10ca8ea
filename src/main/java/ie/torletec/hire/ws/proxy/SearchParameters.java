package ie.torletec.hire.ws.proxy;

import java.io.Serializable;
import java.util.Date;

/** Optional inclusive date range of a contract docket search; null = open. */
public class SearchParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date fromDate;
    private Date toDate;

    public SearchParameters() {
    }

    public Date getFromDate() { return fromDate; }
    public void setFromDate(Date fromDate) { this.fromDate = fromDate; }
    public Date getToDate() { return toDate; }
    public void setToDate(Date toDate) { this.toDate = toDate; }
}
