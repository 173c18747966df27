/*
 * Carries a list of report rows as an event object; the list reference is stored as given, is
 * reachable publicly and through a getter and setter, and may be null.
 */
package com.jalvonex.student.config;

import com.jalvonex.student.bean.SteamGameReportResponse;

import java.util.List;

public class SteamReportEvent {
    public List<SteamGameReportResponse> listReport;

    public SteamReportEvent(List<SteamGameReportResponse> listReport)
    {
        this.listReport = listReport;
    }

    public List<SteamGameReportResponse> getListReport() {
        return listReport;
    }

    public void setListReport(List<SteamGameReportResponse> listReport) {
        this.listReport = listReport;
    }
}
