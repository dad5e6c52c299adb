// Stand-in for SaaSquatch's WidgetType (not served): a program widget named by program and key.
package com.saasquatch.sdk.input;

public final class WidgetType {
    private final String programId;
    private final String widgetKey;

    private WidgetType(String programId, String widgetKey) {
        this.programId = programId;
        this.widgetKey = widgetKey;
    }

    public static WidgetType ofProgramWidget(String programId, String programWidgetKey) {
        return new WidgetType(programId, programWidgetKey);
    }

    public String getProgramId() {
        return programId;
    }

    public String getWidgetKey() {
        return widgetKey;
    }
}
