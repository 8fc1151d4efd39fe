/*
 * Plain data for one item placed on the card: its kind (background image, logo or text), whether
 * it is selected, its text and its text styling. DragView reads the kind and the selection flag
 * from the entity held by each MoveLayout child.
 */
package com.pelvarex.card.app.weight.drag;

/**
 * 拖动类的Tag类
 */

public class DragEntity {
    /**
     * Values for the type field; isBgImage, isLogo and isText each compare type against one of
     * these.
     */
    public static final int TYPE_BG_IMAGE = 1;
    public static final int TYPE_LOGO = 2;
    public static final int TYPE_TEXT = 3;

    public static final float TYPEFACE_SCALE = 3f;

    //id
    public long id = System.currentTimeMillis();

    //是否被选择
    public boolean isCheck;

    //显示的文字
    public String text;

    //view的类型
    public int type;

    /**
     * DragView uses this to keep at most one logo child and to leave the logo out of its text
     * count.
     */
    public boolean isLogo() {
        return type == TYPE_LOGO;
    }
    public boolean isBgImage() {
        return type == TYPE_BG_IMAGE;
    }
    /**
     * In showDragView, only text entities have their view cast to DragTextView and positioned by
     * alignIndex (0, 1, 3 or 4).
     */
    public boolean isText() {
        return type == TYPE_TEXT;
    }

    //字体颜色索引
    public int colorIndex = -1;

    //字体颜色
    public int colorValue = 1;

    //字体大小
    public int sizeValue = 24;

    //字体
    public String typefaceName = "黑体.ttf";

    //字体对齐方式
    public int alignIndex = 0;

    //字型
    public int italicsIndex = 0;

    //字重
    public int thicknessIndex = 0;

    public boolean isTemporary = false;

    public DragEntity (){

    }

    /**
     * Includes every instance field except isTemporary.
     */
    @Override
    public String toString() {
        return "DragEntity{" +
                "id=" + id +
                ", isCheck=" + isCheck +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", colorIndex=" + colorIndex +
                ", colorValue=" + colorValue +
                ", sizeValue=" + sizeValue +
                ", typefaceName='" + typefaceName + '\'' +
                ", alignIndex=" + alignIndex +
                ", italicsIndex=" + italicsIndex +
                ", thicknessIndex=" + thicknessIndex +
                '}';
    }


}
