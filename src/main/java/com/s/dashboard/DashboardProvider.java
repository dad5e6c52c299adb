/*
 * Returns the public static dashboard, first setting it to DashboardConfig.DEFAULT when it is
 * null.
 */
package com.s.dashboard;

public class DashboardProvider {
    public static DashboardConfig dashboard;

    public static DashboardConfig getDashboard() {
        if (dashboard == null) {
            dashboard = DashboardConfig.DEFAULT;
        }
        return dashboard;
    }
}
