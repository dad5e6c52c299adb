// Stand-in for SaaSquatch's WidgetUpsertInput (not served): the user JWT, widget type and
// engagement medium of a widget upsert, built with a builder.
package com.saasquatch.sdk.input;

public final class WidgetUpsertInput {
    private final String userJwt;
    private final WidgetType widgetType;
    private final String engagementMedium;

    private WidgetUpsertInput(Builder b) {
        userJwt = b.userJwt;
        widgetType = b.widgetType;
        engagementMedium = b.engagementMedium;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserJwt() {
        return userJwt;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public String getEngagementMedium() {
        return engagementMedium;
    }

    public static final class Builder {
        private String userJwt;
        private WidgetType widgetType;
        private String engagementMedium;

        public Builder setUserInputWithUserJwt(String userJwt) {
            this.userJwt = userJwt;
            return this;
        }

        public Builder setWidgetType(WidgetType widgetType) {
            this.widgetType = widgetType;
            return this;
        }

        public Builder setEngagementMedium(String engagementMedium) {
            this.engagementMedium = engagementMedium;
            return this;
        }

        public WidgetUpsertInput build() {
            return new WidgetUpsertInput(this);
        }
    }
}
