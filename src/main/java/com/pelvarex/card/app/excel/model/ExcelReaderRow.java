package com.pelvarex.card.app.excel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a sheet: the cell texts in column order.
 */
public class ExcelReaderRow {

    private final List<String> cellValueList = new ArrayList<>();

    /**
     * Copies the values: the readers clear and reuse their list for the next row.
     */
    public void setCellValueList(List<String> cellValueList) {
        this.cellValueList.clear();
        this.cellValueList.addAll(cellValueList);
    }

    /**
     * A column past the end of the row reads as "".
     */
    public String getCell(int colIndex) {
        if (colIndex < 0 || colIndex >= cellValueList.size() || cellValueList.get(colIndex) == null) {
            return "";
        }
        return cellValueList.get(colIndex);
    }
}
