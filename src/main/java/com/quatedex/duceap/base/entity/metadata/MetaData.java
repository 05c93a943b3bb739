/*
 * Describes one field of a row for display and decoding: its property name, display text, type,
 * format and split, plus a column width. DataResourceUtils.convert reads the row's value by this
 * name and passes the whole MetaData to the registered provider, where type and format choose the
 * decoding. The test provider, for example, decodes only when type is CODE and format names a code
 * table.
 */
package com.quatedex.duceap.base.entity.metadata;

import java.io.Serializable;

/**
 * 字段元数据
 */
public class MetaData implements Serializable {

    private String name;

    private String display;

    private String type;

    private String format;

    private String split;

    /**
     * 列宽，0表示未设置
     */
    private int width;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
