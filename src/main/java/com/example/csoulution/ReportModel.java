package com.example.csoulution;

import java.util.List;

/**
 * Reply of transactionsummury.php: the completed transactions of the period.
 */
public class ReportModel {
    private List<Complete> report;

    public List<Complete> getReport() {
        return report;
    }
}
