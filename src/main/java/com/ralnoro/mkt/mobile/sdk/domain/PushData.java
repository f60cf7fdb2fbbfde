package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * A mobile message (the JSON under the push data key "MobileMessage"): a push notification
 * or a small or large in-app message.
 */
public class PushData {

    /**
     * Gson fills these fields by their names, so renaming one stops that key from being parsed.
     */
    public String template;
    public String creativeId;
    public String taskId;
    public String eventId;
    public String dismissEvent;
    public boolean constrainWidths;
    public Content content;
    public Action[] actions;

    public static class Content {
        public String title;
        public String body;
        /** URL of the graphic; once downloaded, the local file path */
        public String graphic;
        public Font titleFont;
        public Font bodyFont;
        public Background background;
        public Background graphicBorder;
    }

    public static class Font {
        public String color;
        /**
         * 0 when the JSON has no size.
         */
        public int size;
        /** normal, bold or italic */
        public String style;
    }

    public static class Background {
        public String color;
        public boolean border;
        public String borderColor;
    }

    public static class Action {
        public String label;
        public String link;
        /** name of the event sent when the action is taken */
        public String event;
        public Font font;
        public Background background;
        /**
         * 0 when the JSON has no corner radius.
         */
        public int cornerRadius;
    }
}
