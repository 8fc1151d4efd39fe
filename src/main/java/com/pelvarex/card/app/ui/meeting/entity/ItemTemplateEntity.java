package com.pelvarex.card.app.ui.meeting.entity;

/**
 * One block of a template's blocks JSON: type 0 text, 1 preview image, 2 logo. Every key the
 * blocks carry is a field, and the optional ones are boxed, so a Gson round trip keeps a block as
 * it was.
 */
public class ItemTemplateEntity {
    private int type;
    private Integer x;
    private Integer y;
    private Integer w;
    private Integer h;
    private String text;
    private String font;
    private Integer fontSize;
    private Integer area;
    private Integer textColor;
    /**
     * Older spelling of textColor, still read by the drawing code.
     */
    private Integer textColoe;
    private String url;
    private String previewImage;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
