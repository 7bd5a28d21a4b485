package tms.tw.publictransit.TaichungCityBus;

/**
 * The report types of IssueReport_start; IssueReport gets the number as its "report_number" extra
 * and sends it with the report.
 */
public class Global {
    /**
     * These numbers go out with each report, so their values must stay fixed.
     */
    public static final int REPORT_POLE_INFO_LOSS = 1;
    public static final int REPORT_POLE_STOP = 2;
    public static final int REPORT_POLE_LED = 3;
    public static final int REPORT_POLE_OTHER = 4;
}
