/*
 * Column metadata for Excel handling: a MetaData carrying an index next to the inherited name,
 * type, format and split. The static factories fill index and name and pick the type. Enum and
 * code entries put the code table ID into format, and date entries put the date pattern there.
 */
package com.quatedex.duceap.commons.util.excel;

import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;

import java.io.Serializable;

public class ExcelMetaData extends MetaData implements Serializable {

    /**
     * Kept only here; none of the setters inherited from MetaData receive it.
     */
    private Integer index;

    public ExcelMetaData() {}

    public static ExcelMetaData newEnumMetaData(Integer index, String name, String codeId) {
        ExcelMetaData metaData = new ExcelMetaData();
        metaData.setIndex(index);
        metaData.setName(name);
        metaData.setType(MetaDataType.ENUM.name());
        metaData.setFormat(codeId);
        return metaData;
    }

    public static ExcelMetaData newDateMetaData(Integer index, String name, String dateFormat) {
        ExcelMetaData metaData = new ExcelMetaData();
        metaData.setIndex(index);
        metaData.setName(name);
        metaData.setType(MetaDataType.DATE.name());
        metaData.setFormat(dateFormat);
        return metaData;
    }

    public static ExcelMetaData newCodeMetaData(Integer index, String name, String codeId) {
        ExcelMetaData metaData = new ExcelMetaData();
        metaData.setIndex(index);
        metaData.setName(name);
        metaData.setType(MetaDataType.CODE.name());
        metaData.setFormat(codeId);
        return metaData;
    }

    /**
     * Still marks the type as CODE but leaves format unset, so no code table ID is attached.
     */
    public static ExcelMetaData newMetaData(Integer index, String name) {
        ExcelMetaData metaData = new ExcelMetaData();
        metaData.setIndex(index);
        metaData.setName(name);
        metaData.setType(MetaDataType.CODE.name());
        return metaData;
    }

    /**
     * type must be non-null, since name() is called on it; the stored type is that name, e.g.
     * "DATE".
     */
    public ExcelMetaData(MetaDataType type, Integer index, String name, String format) {
        this.index = index;
        this.setType(type.name());
        this.setName(name);
        this.setFormat(format);
    }

    /**
     * Same as the four-argument form, plus a split string passed to the inherited setter.
     */
    public ExcelMetaData(MetaDataType type, Integer index, String name, String format, String split) {
        this.index = index;
        this.setType(type.name());
        this.setName(name);
        this.setFormat(format);
        this.setSplit(split);
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
